/*
 * Drives the account screens end to end as Robolectric activities against the server given by the
 * "iptv.server" system property. Before each test the login user, the main-activity flag and the
 * static playlist list are reset, so no test inherits another's state. Every account uses a fresh
 * email from unique(), so accounts left on the server by earlier runs cannot collide. register and
 * post call the server's PHP endpoints directly to set up what the screens then read, and
 * whileFailing points one of the app's URL constants at a missing page to provoke server errors.
 */
package com.synerex.iptv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.facebook.Session;
import com.synerex.iptv.main.MainApplication;
import com.synerex.iptv.manager.LoginManager;
import com.synerex.iptv.model.entity.Playlist;
import com.synerex.iptv.model.entity.User;
import com.synerex.iptv.utils.Constants;
import com.synerex.iptv.utils.Tools;
import com.synerex.iptv.view.AccountActivity;
import com.synerex.iptv.view.FirstActivity;
import com.synerex.iptv.view.LoginActivity;
import com.synerex.iptv.view.MainActivity;
import com.synerex.iptv.view.RegisterActivity;
import com.synerex.iptv.view.SplashActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs: sign-up, sign-in, auto-login, the account screen, playlist sync, password reset, Facebook. */
public class AccountTest extends AppTest {

    /**
     * All three are static, so values left by one test would otherwise leak into the next.
     */
    @Before
    public void signedOut() {
        LoginManager.instant().setUser(null);
        MainApplication.mainActivityCreated = false;
        Playlist.playlists.clear();
    }

    /**
     * Covers the email path from the splash screen: the sign-up stores the user, back then closes
     * the success screen instead of returning to the form, and its next button starts
     * MainActivity.
     */
    @Test
    public void emailSignUpFromSplashEndsOnTheSuccessScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.btn_email).performClick();
        RegisterActivity register = next(splash, RegisterActivity.class);
        String email = unique();
        type(register, R.id.et_nickname, "Newcomer");
        type(register, R.id.et_email, email);
        type(register, R.id.et_password, "secret");
        register.findViewById(R.id.btn_sign_up).performClick();
        // The success screen is recognised by btn_next appearing in the register activity's
        // layout.
        waitFor("the success screen", () -> register.findViewById(R.id.btn_next) != null);
        assertEquals(email, LoginManager.instant().getUser().getEmail());
        register.onBackPressed();
        assertTrue("back closes the success screen, not back to the form", register.isFinishing());
        register.findViewById(R.id.btn_next).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Follows the order of the checks: the two local checks raise toasts, the taken email gets the
     * server's error dialog, and a broken sign-up URL must not reach the success screen.
     */
    @Test
    public void signUpRefusesEmptyFieldsABadEmailATakenEmailAndAFailingServer() throws Exception {
        String email = unique();
        // Creates the account first, so the same email is already taken when the form sends it
        // again.
        register("Owner", email, "secret");
        // registerType 0 gives the form with btn_sign_up; tests use 1 for the one with
        // btn_sign_in.
        RegisterActivity register = start(RegisterActivity.class, registerIntent(0));
        register.findViewById(R.id.btn_sign_up).performClick();
        assertEquals(register.getString(R.string.please_fill_all_fields), ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_nickname, "Second");
        type(register, R.id.et_email, "not-an-email");
        type(register, R.id.et_password, "other");
        register.findViewById(R.id.btn_sign_up).performClick();
        assertEquals(register.getString(R.string.invalid_email), ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_email, email);
        register.findViewById(R.id.btn_sign_up).performClick();
        waitFor("the error dialog", () -> dialogTexts().contains("Error"));
        assertTrue(dialogTexts().contains("This email is already registered"));
        type(register, R.id.et_email, unique());
        whileFailing("PATH_SIGNUP", () -> register.findViewById(R.id.btn_sign_up).performClick());
        // After the server error no success screen was shown.
        assertNull(register.findViewById(R.id.btn_next));
    }

    /**
     * Signs in from the main screen's "Sign In" entry and checks that the main screen afterwards
     * shows the nickname.
     */
    @Test
    public void signInFromSettingsReturnsToTheMainScreenLoggedIn() throws Exception {
        String email = unique();
        register("Reader", email, "secret");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.getWindow().getDecorView(), "Sign In");
        LoginActivity login = next(main, LoginActivity.class);
        type(login, R.id.et_email, email);
        type(login, R.id.et_password, "secret");
        login.findViewById(R.id.btn_sign_in).performClick();
        waitFor("the login screen to close", login::isFinishing);
        // Robolectric does not deliver a finished activity's result by itself, so the login result
        // is handed to the main screen by hand and the looper is then run.
        shadowOf(main).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        idle();
        assertEquals(email, LoginManager.instant().getUser().getEmail());
        assertTrue(texts(main.getWindow().getDecorView()).contains("Reader"));
    }

    /**
     * Both sign-in forms, the register activity's and LoginActivity, refuse empty fields with the
     * same toast. A wrong password gets the server's error, and a failing server leaves the login
     * screen open with nobody signed in.
     */
    @Test
    public void signInRefusesEmptyFieldsAWrongPasswordAndAFailingServer() throws Exception {
        String email = unique();
        register("Reader", email, "secret");
        RegisterActivity register = start(RegisterActivity.class, registerIntent(1));
        register.findViewById(R.id.btn_sign_in).performClick();
        assertEquals(register.getString(R.string.please_fill_email_pass), ShadowToast.getTextOfLatestToast());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_sign_in).performClick();
        assertEquals(login.getString(R.string.please_fill_email_pass), ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_email, email);
        type(login, R.id.et_password, "wrong");
        login.findViewById(R.id.btn_sign_in).performClick();
        waitFor("the error dialog", () -> dialogTexts().contains("Error"));
        assertTrue(dialogTexts().contains("Wrong email or password"));
        whileFailing("PATH_LOGIN", () -> login.findViewById(R.id.btn_sign_in).performClick());
        assertFalse(login.isFinishing());
        assertNull(LoginManager.instant().getUser());
    }

    /**
     * With stored credentials the launch activity signs in before starting MainActivity. The
     * second half stores a password the server no longer accepts: launch then goes to the splash,
     * shows the server's message as a toast and leaves no user.
     */
    @Test
    public void autoLoginAtLaunchSignsInBeforeTheMainScreen() throws Exception {
        String email = unique();
        register("Returning", email, "secret");
        LoginManager.instant().setUserInfo(email, "secret", 0);
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        waitFor("the next screen", () -> shadowOf(first).peekNextStartedActivity() != null);
        assertEquals(email, LoginManager.instant().getUser().getEmail());
        next(first, MainActivity.class);
        LoginManager.instant().setUser(null);
        LoginManager.instant().setUserInfo(email, "changed elsewhere", 0);
        FirstActivity refused = Robolectric.buildActivity(FirstActivity.class).setup().get();
        waitFor("the next screen", () -> shadowOf(refused).peekNextStartedActivity() != null);
        next(refused, SplashActivity.class);
        assertEquals("Wrong email or password", ShadowToast.getTextOfLatestToast());
        assertNull(LoginManager.instant().getUser());
    }

    /**
     * With the preference "103" set to false, launch opens the splash although valid credentials
     * are stored. With it true but empty credentials stored, launch opens the splash as well.
     */
    @Test
    public void launchWithAutoLoginOffOrNothingStoredOpensTheSplash() throws Exception {
        String email = unique();
        register("Returning", email, "secret");
        LoginManager.instant().setUserInfo(email, "secret", 0);
        // The same key is set back to true below, so later tests see it as before.
        Tools.setSharedPreferences(MainApplication.getContext(), "103", false);
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        waitFor("the next screen", () -> shadowOf(first).peekNextStartedActivity() != null);
        next(first, SplashActivity.class);
        Tools.setSharedPreferences(MainApplication.getContext(), "103", true);
        LoginManager.instant().setUserInfo("", "", -1);
        FirstActivity again = Robolectric.buildActivity(FirstActivity.class).setup().get();
        waitFor("the next screen", () -> shadowOf(again).peekNextStartedActivity() != null);
        next(again, SplashActivity.class);
        assertNull(LoginManager.instant().getUser());
    }

    /**
     * Opens the account screen by tapping the nickname. Sync must bring down a playlist that was
     * added only on the server and finish with "sync_data"; logout must be confirmed in the dialog
     * and leave the main screen offering "Sign In".
     */
    @Test
    public void accountScreenShowsTheUserSyncsAndSignsOut() throws Exception {
        String email = unique();
        User user = User.userFromJSONObj(MainApplication.getContext(), register("Holder", email, "secret").getJSONObject("User"));
        LoginManager.instant().setUser(user);
        // The playlist is added straight on the server, so only a sync can bring it to the device.
        post("/iptv/add_playlist.php", "Token", user.getToken(), "Name", "Added elsewhere", "Link", System.getProperty("iptv.server") + "/iptv/sample.m3u");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.getWindow().getDecorView(), "Holder");
        AccountActivity account = next(main, AccountActivity.class);
        assertTrue(texts(account.getWindow().getDecorView()).containsAll(Arrays.asList("Holder", email, "Email")));
        account.findViewById(R.id.btn_sync).performClick();
        waitFor("the sync", account::isFinishing);
        assertEquals("sync_data", shadowOf(account).getResultIntent().getStringExtra(AccountActivity.EXTRA_LOGOUT));
        assertTrue(names(Playlist.playlists).contains("Added elsewhere"));
        tap(main.getWindow().getDecorView(), "Holder");
        AccountActivity again = next(main, AccountActivity.class);
        again.findViewById(R.id.btn_logout).performClick();
        // tv_ok is the dialog's positive button, which confirms the logout.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertTrue(again.isFinishing());
        shadowOf(main).receiveResult(again.getIntent(), shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        idle();
        assertNull(LoginManager.instant().getUser());
        assertTrue(texts(main.getWindow().getDecorView()).contains("Sign In"));
    }

    /**
     * Signing in must join the account's server playlists with the ones on the device and upload
     * the local one. The upload is awaited separately, and the server is then asked for the
     * account's list.
     */
    @Test
    public void loginMergesTheServerPlaylistsAndUploadsTheLocalOnes() throws Exception {
        String email = unique();
        String token = register("Syncer", email, "secret").getJSONObject("User").getString("Token");
        post("/iptv/add_playlist.php", "Token", token, "Name", "On the server", "Link", System.getProperty("iptv.server") + "/iptv/sample.m3u");
        File file = File.createTempFile("local", ".m3u");
        // A one-channel M3U file stands in for a playlist on the device.
        Files.write(file.toPath(), "#EXTM3U\n#EXTINF:-1,One\nhttp://example.invalid/one.ts\n".getBytes(StandardCharsets.UTF_8));
        Playlist local = new Playlist("On the device", file.getPath(), Playlist.TYPE_LOCAL);
        Playlist.playlists.add(local);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.btn_sign_in).performClick();
        RegisterActivity register = next(splash, RegisterActivity.class);
        type(register, R.id.et_email, email);
        type(register, R.id.et_password, "secret");
        register.findViewById(R.id.btn_sign_in).performClick();
        waitFor("the success screen", () -> register.findViewById(R.id.btn_next) != null);
        assertTrue(names(Playlist.playlists).containsAll(Arrays.asList("On the server", "On the device")));
        waitFor("the upload", () -> !local.getAltPath().isEmpty());
        JSONArray onServer = post("/iptv/get_playlists.php", "Token", token).getJSONArray("Playlist");
        // The account is new, so it holds exactly the playlist added above plus the uploaded local
        // one, and the local one comes second with its uploaded path as link.
        assertEquals(2, onServer.length());
        assertEquals(local.getAltPath(), onServer.getJSONObject(1).getString("link"));
    }

    /**
     * Without any activity that handles the reset page, the link starts nothing. Once a browser is
     * registered for that exact intent, both LoginActivity and the register form open the reset
     * page on the test server.
     */
    @Test
    public void forgotPasswordOpensTheResetPageWhereABrowserIs() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget_password).performClick();
        // Nothing resolves the view intent yet, so no activity was started.
        assertNull(shadowOf(login).getNextStartedActivity());
        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.PATH_RESET_PASSWORD));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Browser";
        shadowOf(login.getPackageManager()).addResolveInfoForIntent(page, browser);
        login.findViewById(R.id.tv_forget_password).performClick();
        RegisterActivity register = start(RegisterActivity.class, registerIntent(1));
        register.findViewById(R.id.tv_forget_password).performClick();
        for (Activity from : new Activity[]{login, register}) {
            Intent opened = shadowOf(from).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            // Both screens must open the same reset page address on the configured server.
            assertEquals(System.getProperty("iptv.server") + "/iptv/user/reset_password.html", opened.getDataString());
        }
    }

    /**
     * A Facebook login from the splash must create a Facebook-type user whose id is
     * Session.LOCAL_ID. The same user must then come back through auto-login at launch and through
     * LoginActivity's Facebook button, which finishes with RESULT_OK.
     */
    @Test
    public void facebookSignsTheLocalIdentityInFromSplashAtLaunchAndFromLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.btn_fb).performClick();
        waitFor("the main screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        next(splash, MainActivity.class);
        User user = LoginManager.instant().getUser();
        assertEquals(Session.LOCAL_ID, user.getFacebookdId());
        assertEquals(User.ACCOUNT_FACEBOOK, user.getType());
        LoginManager.instant().setUser(null);
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        waitFor("the auto-login", () -> shadowOf(first).peekNextStartedActivity() != null);
        assertEquals(user.getUserId(), LoginManager.instant().getUser().getUserId());
        LoginManager.instant().setUser(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_fb).performClick();
        waitFor("the login screen to close", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(user.getUserId(), LoginManager.instant().getUser().getUserId());
    }

    /** Runs the action while the app's URL `field` points at a page the server lacks, until an error dialog shows. */
    private static void whileFailing(String field, Runnable action) throws Exception {
        java.lang.reflect.Field url = Constants.class.getField(field);
        Object kept = url.get(null);
        url.set(null, Constants.HOST + "/iptv/gone.php");
        Dialog before = ShadowDialog.getLatestDialog();
        try {
            action.run();
            waitFor("an error dialog", () -> ShadowDialog.getLatestDialog() != before && dialogTexts().contains("Error"));
        } finally {
            url.set(null, kept);
        }
    }

    /**
     * Intent for the register activity with the form type in the "registerType" extra.
     */
    private static Intent registerIntent(int type) {
        return new Intent(MainApplication.getContext(), RegisterActivity.class).putExtra("registerType", type);
    }

    private static List<String> names(List<Playlist> playlists) {
        List<String> names = new ArrayList<>();
        for (Playlist playlist : playlists) names.add(playlist.getName());
        return names;
    }

    /**
     * Counts addresses handed out in this test run.
     */
    private static int count;

    private static String unique() {
        return "user" + System.nanoTime() + "x" + (++count) + "@example.com";
    }

    /** Registers an account on the server the way the app's sign-up does, and returns its login answer. */
    private static JSONObject register(String nickname, String email, String password) throws Exception {
        // The same MD5 hash goes to registration and to login, so the server stores and checks the
        // hashed form the app sends.
        String md5 = Tools.md5(password);
        post("/iptv/user/register_user.php", "nickname", nickname, "email", email, "confirm_email", email,
                "password", md5, "confirm_password", md5);
        // The login answer holds a "User" object, whose "Token" the tests use for further calls.
        return post("/iptv/user/login.php", "Type", "0", "Email", email, "Password", md5);
    }

    private static JSONObject post(String path, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        // form holds name and value pairs in turn; an odd count makes form[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < form.length; i += 2) {
            if (body.length() > 0) body.append('&');
            // Only values are URL-encoded, so ("Name", "a b") becomes Name=a+b, while names go in
            // unchanged.
            body.append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        // The full URL is the configured server plus path, and the reply must parse as one JSON
        // object.
        return new JSONObject(post(System.getProperty("iptv.server") + path, body.toString()));
    }
}
