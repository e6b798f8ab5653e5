/*
 * Callback interface with a single no-argument onClick method for reporting a click.
 */
package com.syrifen.liblibrary.photoPick.matisse.source.listener;

public interface OnFragmentInteractionListener {
    public void onClick();
}
