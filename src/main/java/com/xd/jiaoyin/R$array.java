/*
 * Seven int constants share the upper bits 0x7f08 and use the lower values 0 to 6 once each. They
 * are listed alphabetically by name, not by value.
 */
package com.xd.jiaoyin;

public final class R$array {
        public static final int camera_fliter = 0x7f080001;
        public static final int default_covers = 0x7f080003;
        public static final int network_sns = 0x7f080004;
        public static final int placeCategories = 0x7f080006;
        public static final int route_dirflg = 0x7f080005;
        public static final int tip_moment_type = 0x7f080002;
        public static final int week_number = 0x7f080000;
 }
