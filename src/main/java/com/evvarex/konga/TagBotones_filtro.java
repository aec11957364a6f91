/*
 * Tag set on each filter button: the filter string, a position Filter_Master uses to tell city
 * buttons (0 to 2) from date buttons (3 to 5), and an active flag starting false.
 */
package com.evvarex.konga;

public class TagBotones_filtro
{
    String filtro;
    Boolean activado;
    int posicion;

    public TagBotones_filtro(String filtro, int posicion)
    {
        this.filtro = filtro;
        activado = false;
        this.posicion = posicion;
    }

    public int getPosicion() {
        return posicion;
    }

    public boolean activado()
    {
        return activado;
    }

    public void setActivado(Boolean activado)
    {
        this.activado = activado;
    }

    public String getFiltro()
    {
        return filtro;
    }
}
