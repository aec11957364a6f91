/*
 * Holds one place record as strings; only the name and the two coordinates have getters.
 */
package com.evvarex.konga;

/**
 * A place, built from the five values of a Lugares child in key order.
 */
public class Lugar
{
    private String ciudad;
    private String coordenada1;
    private String coordenada2;
    private String direccion;
    private String nombre;

    /**
     * The parameter order matches the child keys in alphabetical order (Ciudad, Coordenada1,
     * Coordenada2, Direccion, Nombre), so values read in key order can be passed straight through.
     */
    public Lugar(String ciudad, String coordenada1, String coordenada2, String direccion, String nombre)
    {
        this.ciudad = ciudad;
        this.coordenada1 = coordenada1;
        this.coordenada2 = coordenada2;
        this.direccion = direccion;
        this.nombre = nombre;
    }

    public String getNombre()
    {
        return nombre;
    }

    /**
     * Latitude, as a string.
     */
    public String getCoordenada1()
    {
        return coordenada1;
    }

    /**
     * Longitude, as a string.
     */
    public String getCoordenada2()
    {
        return coordenada2;
    }
}
