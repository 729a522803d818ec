package com.xd.jiaoyin;

public final class R {
}
