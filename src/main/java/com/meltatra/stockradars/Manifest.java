/*
 * Holds a custom messaging permission name as a string constant under Manifest.permission.
 */
package com.meltatra.stockradars;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE="com.ai.market_anyware.scbs.permission.C2D_MESSAGE";
    }
}
