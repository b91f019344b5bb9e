package event;

/**
 * 登录用户信息已保存事件
 */
public class LoginUserSaveEvent {
}
