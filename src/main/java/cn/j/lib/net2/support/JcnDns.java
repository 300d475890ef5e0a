/*
 * Resolves host names for OkHttp through its built-in system resolver, returning an empty list
 * instead of throwing when the name is null or the lookup fails.
 */
package cn.j.lib.net2.support;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

/**
 * dns解析，默认使用系统解析
 */
public class JcnDns  implements Dns {

    /**
     * 使用系统解析，异常返回空list
     * @param hostname
     * @return
     */
    @Override
    public List<InetAddress> lookup(String hostname) {

        if(hostname == null){
            return new ArrayList<>();
        }

        try {

            return SYSTEM.lookup(hostname);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after SYSTEM.lookup threw: the trace is printed and the caller gets no
        // addresses.
        return new ArrayList<>();
    }

}
