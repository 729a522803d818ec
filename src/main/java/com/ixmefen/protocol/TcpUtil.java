/*
 * Package-private class that declares no members.
 */
package com.ixmefen.protocol;

class TcpUtil {
    
}
