/*
 * Holds one selectable server entry (name, alias, host name and default address) as
 * package-visible fields, serializable with standard Java serialization.
 */
package org.calnelor.ui.login;

import java.io.Serializable;

public class SwitchServerBean implements Serializable {
    // 服务器名
    String name;
    //　别名
    String alias;
    // 地址ip
    String hostName;
    // 默认地址
    String defaultAddress;

    public SwitchServerBean(String name,String alias, String hostName, String defaultAddress) {
        this.name = name;
        this.alias = alias;
        this.defaultAddress = defaultAddress;
        this.hostName = hostName;
    }
}
