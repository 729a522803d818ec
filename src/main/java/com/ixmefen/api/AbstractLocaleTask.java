/*
 * Joins the protocol LocaleTask base with this package's LocaleTask; TaskRouter routes only its
 * subclasses as locale tasks.
 */
package com.ixmefen.api;

public abstract class AbstractLocaleTask extends com.ixmefen.protocol.LocaleTask implements com.ixmefen.api.LocaleTask{

}
