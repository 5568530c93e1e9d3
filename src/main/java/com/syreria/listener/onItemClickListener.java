package com.syreria.listener;

public interface onItemClickListener
{
    /**
     * Called with the clicked item's position. Implementers must override the method exactly as it
     * is named.
     */
    public void onItemOlick(int position);
}
