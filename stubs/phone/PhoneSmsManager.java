package phone;

import android.telephony.SmsManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * Stand-in for the phone's SMS service, which Robolectric doesn't have: Robolectric's SmsManager, splitting a
 * message as a phone with SMS does (Robolectric's own split asks for the missing service). Set noSms to have it
 * fail as a phone without SMS does. Registered for every run in src/test/resources/robolectric.properties: the
 * SmsManager instance lives across the tests of a sandbox.
 */
@Implements(SmsManager.class)
public class PhoneSmsManager extends ShadowSmsManager {
    public static boolean noSms;

    @Implementation
    protected ArrayList<String> divideMessage(String text) {
        if (noSms) {
            throw new UnsupportedOperationException("Sms is not supported");
        }
        return new ArrayList<>(List.of(text));
    }
}
