/*
 * Declares a package-private class with no members, so it is visible only inside this package.
 */
package com.ixmefen.net.response;

class EmptyPayload {
}
