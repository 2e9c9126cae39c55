/*
 * Stand-in for the U8 channel framework's settings: the keys read from the u8sdk.properties asset.
 */
package com.u8.sdk;

import java.util.Properties;

public class SDKParams {

    private final Properties props;

    public SDKParams(Properties props) {
        this.props = props;
    }

    public String getString(String key) {
        return props.getProperty(key);
    }

    /** The value as an int, or 0 when it is missing or not a number. */
    public int getInt(String key) {
        try {
            return Integer.parseInt(props.getProperty(key).trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
