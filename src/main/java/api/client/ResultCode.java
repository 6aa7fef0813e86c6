/*
 * Holds the backend status codes that responses are compared against.
 */
package api.client;

public class ResultCode {
    //后台返回的状态码
    public static int successCode = 200;
    public static int altSuccessCode;

    public static int checkNumInsufficientCode = 1010;
    public static int repeatUploadCode = 1011;
}
