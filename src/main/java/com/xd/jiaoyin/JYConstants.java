/*
 * A final class that declares no members.
 */
package com.xd.jiaoyin;

public final class JYConstants
{
}
