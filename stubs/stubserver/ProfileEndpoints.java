package stubserver;

import stubserver.StubServer.User;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in endpoints of the profile screens: change password (proved by the current one, opw), the QR code of the user's referral
 * link (and its image, that link drawn as a QR code PNG with ZXing), the member lists of bet customize and
 * account management, and their saves. Replies are computed from the users the stand-in holds.
 */
public class ProfileEndpoints {

    private static final String NO_SESSION = "0;Session expired, please log in again";

    public static void register(StubServer stub) {
        stub.on("/cm/mobile/changePassword", p -> changePassword(stub, p));
        stub.on("/cm/api/qrCodeUrl", p -> qrCodeUrl(stub, p));
        stub.on("/cm/mobile/member", p -> member(stub, p));
        stub.on("/cm/mobile/updateProfile", p -> updateProfile(stub, p));
        stub.on("/cm/mobile/updateMember", p -> updateMember(stub, p));
    }

    /**
     * The session user itself or one of its sub-members, named by pid; null for anyone else and,
     * unlike StubServer.member, for a missing or empty pid.
     */
    private static User own(StubServer stub, User session, String pid) {
        return pid == null || pid.isEmpty() ? null : stub.member(session, pid);
    }

    private static String changePassword(StubServer stub, Map<String, String> p) {
        User u = stub.session(p);
        if (u == null) {
            return NO_SESSION;
        }
        User target = own(stub, u, p.get("pid"));
        String npw = p.getOrDefault("npw", "");
        if (target == null || npw.isBlank()) {
            return "0;Cannot change this password";
        }
        if (!u.password.equals(p.get("opw"))) {
            return "0;Invalid current password";
        }
        target.password = npw;
        return "1";
    }

    private static String qrCodeUrl(StubServer stub, Map<String, String> p) {
        User u = stub.apiUser(p);
        if (u == null) {
            return "{\"status\":\"0\",\"errorMessage\":\"Invalid username or password\"}";
        }
        String imagePath = "qr/" + u.id + ".png";
        String url = "https://" + stub.hostPort() + "/register?ref=" + u.id;
        stub.file("/" + imagePath, qrCode(url));
        return "{\"status\":\"1\",\"imagePath\":\"" + imagePath + "\",\"qrCodeUrl\":\"" + url + "\"}";
    }

    /** The text drawn as a QR code, a PNG image. */
    private static byte[] qrCode(String text) {
        try {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            MatrixToImageWriter.writeToStream(new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200), "PNG", png);
            return png.toByteArray();
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** bet=1: the user and its sub-members with their bet settings; else the sub-members with their status. */
    private static String member(StubServer stub, Map<String, String> p) {
        User u = stub.session(p);
        if (u == null) {
            return NO_SESSION;
        }
        List<String> entries = new ArrayList<>();
        List<User> subs = stub.subMembers(u);
        if ("1".equals(p.get("bet"))) {
            subs.add(0, u);
            for (User s : subs) {
                entries.add(String.join(",", s.id, s.username + " (" + s.fullName + ")", s.username, s.betMethod,
                        s.betFormat, s.numOfLine, s.boxFormat));
            }
            return "1;" + String.join("@@", entries);
        }
        for (User s : subs) {
            entries.add(s.id + "-" + s.username + " (" + s.fullName + ")*" + s.status);
        }
        return "1;" + String.join(",", entries);
    }

    private static String updateProfile(StubServer stub, Map<String, String> p) {
        User u = stub.session(p);
        if (u == null) {
            return NO_SESSION;
        }
        User target = own(stub, u, p.get("pid"));
        if (target == null) {
            return "0;Unknown member";
        }
        target.boxFormat = StubServer.decode(p.get("boxFormat"));
        target.betMethod = StubServer.decode(p.get("betMethod"));
        target.betFormat = StubServer.decode(p.get("betFormat"));
        return "1";
    }

    private static String updateMember(StubServer stub, Map<String, String> p) {
        User u = stub.session(p);
        if (u == null) {
            return NO_SESSION;
        }
        User target = own(stub, u, p.get("pid"));
        if (target == null || target == u) {
            return "0;Unknown member";
        }
        String npw = StubServer.decode(p.get("npw"));
        String ns = StubServer.decode(p.get("ns"));
        if (!npw.isEmpty()) {
            target.password = npw;
        }
        if (!ns.isEmpty()) {
            target.status = ns;
        }
        return "1";
    }
}
