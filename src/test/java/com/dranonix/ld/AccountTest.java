/*
 * Robolectric tests of the account screens against a StubServer: logging in, remembering the
 * password, checking login and registration fields, choosing a shop by drilling into levels or by
 * search, and resetting a forgotten password. The tests drive the real activities by typing,
 * clicking and reading toasts. They check effects on later screens, or by looking up the server's
 * stored rows, such as users and sms_codes, through find.
 */
package com.dranonix.ld;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.dranonix.ld.activity.home.AuditActivity;
import com.dranonix.ld.activity.home.HomeActivity;
import com.dranonix.ld.activity.home.LevelListActivity;
import com.dranonix.ld.activity.home.LevelSearchActivity;
import com.dranonix.ld.activity.home.LoginActivity;
import com.dranonix.ld.activity.home.PwdActivity;
import com.dranonix.ld.activity.home.UpdatePwdActivity;
import com.dranonix.ld.manager.UserManager;
import com.dranonix.ld.server.StubServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.dranonix.ld.TestSupport.click;
import static com.dranonix.ld.TestSupport.clickRow;
import static com.dranonix.ld.TestSupport.next;
import static com.dranonix.ld.TestSupport.start;
import static com.dranonix.ld.TestSupport.toast;
import static com.dranonix.ld.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** CORE-2 log in, CORE-3 register, CORE-4/5 pick the shop, CORE-6 reset the password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Kept so that tests can look up records the app made the server create, such as a sent code
     * or a new user.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
    }

    private LoginActivity login() {
        return start(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    /** The seeded account and its password, typed into the login screen. */
    private static void fillIn(LoginActivity a) {
        // The same credentials that AboutTest logs in with through TestSupport.login.
        type(a, R.id.edt_account, "13800000001");
        type(a, R.id.edt_pwd, "123456");
    }

    @Test
    public void goodLoginGoesHomeAndKeepsTheUser() {
        LoginActivity a = login();
        fillIn(a);
        click(a, R.id.btn_login);
        next(a, HomeActivity.class);
        // The login screen finishes itself once home opens, so going back does not return to it.
        assertTrue(a.isFinishing());
        assertEquals("王店长", UserManager.getInstance().getUserInfo().getRealname());
        // The token kept by UserManager must equal the one the server stores for user 1, which
        // shows the reply's token was saved.
        assertEquals(StubServer.s(server.find("users", u -> StubServer.s(u, "id").equals("1")), "access_user_token"),
                UserManager.getInstance().getUserToken());
    }

    @Test
    public void rememberedPasswordIsDroppedByALoginWithoutRemember() {
        LoginActivity a = login();
        fillIn(a);
        // The first login ticks remember, so the next screen shows the password filled in.
        // Clicking the box on that screen clears the restored tick, so the third screen must show
        // an empty field and an unchecked box.
        click(a, R.id.cb_record_pwd);
        click(a, R.id.btn_login);
        LoginActivity b = login();
        assertEquals("123456", ((TextView) b.findViewById(R.id.edt_pwd)).getText().toString());
        click(b, R.id.cb_record_pwd);
        click(b, R.id.btn_login);
        LoginActivity c = login();
        assertEquals("", ((TextView) c.findViewById(R.id.edt_pwd)).getText().toString());
        assertTrue(!((android.widget.CheckBox) c.findViewById(R.id.cb_record_pwd)).isChecked());
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() {
        LoginActivity a = login();
        // Each click is made with one more field filled, so the toasts show the order of the
        // checks: phone, then password, then the credentials on the server.
        click(a, R.id.btn_login);
        assertEquals("请输入手机号", toast());
        type(a, R.id.edt_account, "13800000001");
        click(a, R.id.btn_login);
        assertEquals("请输入密码", toast());
        type(a, R.id.edt_pwd, "000000");
        click(a, R.id.btn_login);
        assertEquals("账号或密码错误", toast());
        // None of the three refused clicks starts an activity.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void registerWithCodeJobAndShopWaitsForReview() {
        LoginActivity a = login();
        click(a, R.id.tv_register);
        // After tv_register is tapped, the register form is the second fragment of the login
        // screen; index 1 depends on that order.
        View form = a.getSupportFragmentManager().getFragments().get(1).getView();
        click(form, R.id.btn_register);
        assertEquals("请输入手机号", toast());
        type(form, R.id.edt_phone_num, "13900000009");
        click(form, R.id.btn_register);
        assertEquals("请输入验证码", toast());
        click(form, R.id.tv_get_code);
        // The code is read from the server's sms_codes row for this phone, so the test follows
        // whatever code the server made.
        String code = StubServer.s(server.find("sms_codes", c -> StubServer.s(c, "tel").equals("13900000009")), "code");
        type(form, R.id.edt_code, code);
        click(form, R.id.btn_register);
        assertEquals("请设置登录密码", toast());
        type(form, R.id.edt_pwd, "abc123");
        click(form, R.id.btn_register);
        assertEquals("请输入真实姓名", toast());
        type(form, R.id.edt_user_name, "赵新人");
        click(form, R.id.btn_register);
        assertEquals("请选择个人职能", toast());

        click(form, R.id.edt_job);
        TestSupport.tapInDialog("确定");
        assertEquals("店长", ((TextView) form.findViewById(R.id.edt_job)).getText().toString());
        click(form, R.id.btn_register);
        assertEquals("请选择所属门店", toast());

        click(form, R.id.edt_shop);
        LevelListActivity levels = next(a, LevelListActivity.class);
        RecyclerView list = levels.findViewById(R.id.recyclerView);
        clickRow(list, 0);          // 华东区 has shops: drill down
        clickRow(list, 0);          // 上海徐汇店 is a leaf: picked
        assertTrue(levels.isFinishing());
        assertEquals("上海徐汇店", ((TextView) form.findViewById(R.id.edt_shop)).getText().toString());

        click(form, R.id.btn_register);
        // The last register click asks for confirmation before the app moves to AuditActivity.
        TestSupport.tapInDialog("确定");
        next(a, AuditActivity.class);
        JsonObject added = server.find("users", u -> StubServer.s(u, "tel").equals("13900000009"));
        // The stored user must have status "0", matching the review screen, and level_id "11" for
        // the shop picked above.
        assertEquals("0", StubServer.s(added, "status"));
        assertEquals("11", StubServer.s(added, "level_id"));
    }

    @Test
    public void searchPicksShopByName() {
        LevelSearchActivity s = start(LevelSearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), LevelSearchActivity.class));
        type(s, R.id.et_search, "天河");
        RecyclerView list = s.findViewById(R.id.recyclerView);
        // settle lets the search's pending work run before the count is read; exactly one shop
        // must match.
        TestSupport.settle();
        assertEquals(1, list.getAdapter().getItemCount());
        clickRow(list, 0);
        // Picking a search result ends the search screen, as picking a leaf in the level list
        // does.
        assertTrue(s.isFinishing());
    }

    @Test
    public void forgottenPasswordIsResetAndTheNewOneLogsIn() {
        LoginActivity a = login();
        click(a, R.id.tv_forget_pwd);
        PwdActivity p = next(a, PwdActivity.class);
        type(p, R.id.edt_phone_num, "13800000002");
        click(p, R.id.tv_get_code);
        String code = StubServer.s(server.find("sms_codes", c -> StubServer.s(c, "tel").equals("13800000002")), "code");
        type(p, R.id.edt_code, code);
        click(p, R.id.btn_next);
        UpdatePwdActivity u = next(p, UpdatePwdActivity.class);
        type(u, R.id.edt_pwd, "newpass");
        type(u, R.id.edt_pwd2, "other");
        click(u, R.id.btn_ok);
        assertEquals("两次输入密码不一致，请重新输入", toast());
        type(u, R.id.edt_pwd2, "newpass");
        click(u, R.id.btn_ok);
        // After the reset the app returns to the login screen, where the new password must log the
        // same account in.
        LoginActivity again = next(u, LoginActivity.class);
        type(again, R.id.edt_account, "13800000002");
        type(again, R.id.edt_pwd, "newpass");
        click(again, R.id.btn_login);
        next(again, HomeActivity.class);
    }
}
