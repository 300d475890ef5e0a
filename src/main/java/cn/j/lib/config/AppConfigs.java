package cn.j.lib.config;

/**
 * 当前登录的网易云信账号，登录成功时写入，登出时清空（null）
 */
public class AppConfigs {

    private static String nimAccount;
    private static String nimToken;

    public static String getNimAccount() {
        return nimAccount;
    }

    public static void setNimAccount(String account) {
        nimAccount = account;
    }

    public static String getNimToken() {
        return nimToken;
    }

    public static void setNimToken(String token) {
        nimToken = token;
    }
}
