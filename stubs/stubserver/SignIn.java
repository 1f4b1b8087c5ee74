// Stand-in for the sign-in service (part of the stand-in server, see FeedServer): the users of
// data/users.json sign in with their password; new users, usernames and sessions are kept in
// memory. Answers in the "XML as JSON" form LoginParser reads ("@" attributes, "$" text), always
// with HTTP 200; failures carry an Error node with the application code ErrorCodeFactory knows, and
// an answer that did the work (signed in, created, renamed, mailed) a Status of state "processed".
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class SignIn {

    private static final class User {
        String regId, userName, email, password;
        boolean confirmed, emailValid;
    }

    private final List<User> users = new ArrayList<User>();
    /** Permanent and session tokens handed out, to the user they stand for. */
    private final Map<String, User> tokens = new HashMap<String, User>();
    private int issued;

    SignIn(File dir) {
        JsonNode data;
        try {
            data = FeedData.M.readTree(new File(dir, "users.json"));
        } catch (IOException e) {
            throw new IllegalStateException("stub server: can't read users.json in " + dir, e);
        }
        for (JsonNode u : data.path("users")) {
            User user = new User();
            user.regId = u.path("regId").asText();
            user.userName = u.path("userName").asText();
            user.email = u.path("email").asText();
            user.password = u.path("password").asText();
            user.confirmed = u.path("confirmed").asBoolean();
            user.emailValid = u.path("emailValid").asBoolean(true);
            users.add(user);
        }
    }

    synchronized String answer(Map<String, String> q) {
        String action = String.valueOf(q.get("resource"));
        String email = q.get("email"), userName = q.get("userName"), regId = q.get("regId");
        boolean remember = "true".equals(q.get("rememberMe"));
        User u;
        if ("rps-authenticate".equals(action)) {
            u = byEmail(email);
            if (u == null || !u.password.equals(q.get("password")))
                return error(401, "login_error.email_password", "The email or password is incorrect.");
            return signedIn(u, remember);
        }
        if ("rps-loadSession".equals(action)) {
            u = tokens.get(q.get("permToken"));
            if (u == null) u = tokens.get(q.get("sessToken"));
            if (u == null) return error(401, "login_error.session", "The session has expired. Please sign in.");
            return signedIn(u, true);
        }
        if ("rps-createUser".equals(action)) {
            if (FeedData.empty(userName)) return error(400, "required.userName", "A username is required.");
            if (FeedData.empty(email) || FeedData.empty(q.get("password"))) return error(400, "required.email", "An email and a password are required.");
            if (byEmail(email) != null) return error(409, "inuse.email", "That email is already registered.");
            if (byName(userName) != null) return error(409, "inuse.userName", "That username is taken.");
            u = new User();
            u.regId = Integer.toString(80000 + users.size());
            u.userName = userName;
            u.email = email;
            u.password = q.get("password");
            u.emailValid = email.contains("@");
            users.add(u);
            return signedIn(u, false);
        }
        if ("rps-checkUserName".equals(action)) {
            ObjectNode root = FeedData.M.createObjectNode();
            root.putObject("CNETResponse").putObject("IsUserNameTaken").put("$", Boolean.toString(byName(userName) != null));
            return root.toString();
        }
        if ("rps-updateUserSecure".equals(action)) {
            u = byRegId(regId);
            if (u == null) return error(404, "notfound.regId", "No such user.");
            User other = byName(userName);
            if (FeedData.empty(userName)) return error(400, "required.userName", "A username is required.");
            if (other != null && other != u) return error(409, "inuse.userName", "That username is taken.");
            u.userName = userName;
            return signedIn(u, false);
        }
        if ("rps-sendPassword".equals(action) || "rps-sendClcEmailSecure".equals(action)) {
            u = "rps-sendPassword".equals(action) ? byEmail(email) : byRegId(regId);
            if (u == null) return error(404, "notfound.user", "No account matches.");
            ObjectNode root = FeedData.M.createObjectNode();
            ObjectNode cnet = root.putObject("CNETResponse");
            cnet.putObject("Status").put("@state", "processed");
            cnet.putObject("EmailSent").put("$", u.email);
            return root.toString();
        }
        return error(400, "invalid.resource", "Unknown resource " + action);
    }

    private String signedIn(User u, boolean remember) {
        issued++;
        String perm = "perm-" + u.regId + "-" + issued;
        String sess = "sess-" + u.regId + "-" + issued;
        tokens.put(perm, u);
        tokens.put(sess, u);
        ObjectNode root = FeedData.M.createObjectNode();
        ObjectNode cnet = root.putObject("CNETResponse");
        cnet.put("@version", "1.0");
        cnet.putObject("Status").put("@state", "processed");
        ObjectNode s = cnet.putObject("UserStatus");
        s.putObject("Status").put("@code", "200").put("$", "OK");
        s.putObject("PermToken").put("@name", "purs_1").put("@maxAge", remember ? "31536000" : "0").put("$", perm);
        s.putObject("SessToken").put("@name", "surs_1").put("@maxAge", "-1").put("$", sess);
        s.putObject("RememberMe").put("$", Boolean.toString(remember));
        s.putObject("RegistrationId").put("$", u.regId);
        s.putObject("UserName").put("$", u.userName);
        s.putObject("EmailAddress").put("$", u.email);
        s.putObject("EmailValid").put("$", Boolean.toString(u.emailValid));
        s.putObject("ConfirmationRequired").put("$", Boolean.toString(!u.confirmed));
        s.putObject("SessionId").put("$", "sid-" + issued);
        return root.toString();
    }

    private static String error(int code, String appCode, String message) {
        ObjectNode root = FeedData.M.createObjectNode();
        ObjectNode err = root.putObject("CNETResponse").putObject("UserStatus").putObject("Error");
        err.put("@code", Integer.toString(code));
        err.put("@applicationCode", appCode);
        err.putObject("ErrorMessage").put("$", message);
        return root.toString();
    }

    private User byEmail(String email) {
        for (User u : users) if (u.email.equalsIgnoreCase(String.valueOf(email))) return u;
        return null;
    }

    private User byName(String name) {
        for (User u : users) if (u.userName.equalsIgnoreCase(String.valueOf(name))) return u;
        return null;
    }

    private User byRegId(String regId) {
        for (User u : users) if (u.regId.equals(regId)) return u;
        return null;
    }
}
