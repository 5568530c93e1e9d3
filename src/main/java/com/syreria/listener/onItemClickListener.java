package com.syreria.listener;

public interface onItemClickListener
{
    /**
     * Called with the clicked item's position.
     */
    public void onItemClick(int position);
}
