/*
 * States of a local background task: none yet, failed, in progress or succeeded.
 */
package com.ixmefen.protocol;

public enum LocaleResult {
    NONE,
    FAILED,
    PROGRESS,
    SUCCESS,
}
