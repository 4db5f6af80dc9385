/*
 * Holds the mutable static base address used for API requests.
 */
package logreport;

/**
 * API 基础地址配置
 */
public abstract class ApiConfig {

    public static String baseUrl = "https://api.example/";
}
