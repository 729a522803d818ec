/*
 * One-method callback interface; implementers react to notifyChanged.
 */
package com.ixmefen.widget;

public abstract interface PopupCallback
{
  public abstract void notifyChanged();
}
