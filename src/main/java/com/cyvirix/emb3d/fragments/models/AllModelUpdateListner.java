/*
 * Single callback passing an action-mode flag to an implementer; AllModelsFragment hands it to its
 * adapter.
 */
package com.cyvirix.emb3d.fragments.models;

interface AllModelUpdateListner {

    public void notifyActiveModeChange(boolean activeMode);
}
