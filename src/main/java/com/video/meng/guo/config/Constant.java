package com.video.meng.guo.config;

/**
 * 服务器地址等配置。测试与本地运行把它们指向本机的服务器替身。
 */
public class Constant {
    // 服务器根地址，接口地址与头像地址都以它开头
    public static String BASE_URL = "https://media.example/";
    // 弹幕 socket 地址
    public static String SOCKET_URL = "ws://media.example:8282";
    // 审核开关：为 true 时播放页才加载数据
    public static boolean ISCHECK = true;
}
