package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server's cash wallet (part of StubServer): each user's balance and security PIN, and the
 * transfers, withdrawals and deposits it records. Answers the wallet's /cm/api calls (JSON) and the
 * legacy member transfer pages (";" text). Starting balances, banks and earlier transactions are
 * taken from the records balance, bank, depositBank and trx of stub-data.txt (stub.data).
 */
public class WalletEndpoints {

    private final StubServer stub;
    private final Map<String, BigDecimal> balances = new HashMap<>();
    private final Map<String, String> currencies = new HashMap<>();
    private final Map<String, String> pins = new HashMap<>();
    /** Withdrawal banks: code to name. */
    private final Map<String, String> banks = new LinkedHashMap<>();
    /** The company's deposit bank accounts: id to account. */
    private final Map<String, String> depositBanks = new LinkedHashMap<>();
    /** Transactions, oldest first: type, from user id, to user id, date, currency, amount, status. */
    private final List<String[]> records = new ArrayList<>();

    public static void register(StubServer stub) {
        new WalletEndpoints(stub);
    }

    private WalletEndpoints(StubServer stub) {
        this.stub = stub;
        for (String[] f : stub.data) {
            switch (f[0]) {
                case "balance": currencies.put(f[1], f[2]); balances.put(f[1], new BigDecimal(f[3])); break;
                case "bank": banks.put(f[1], f[2]); break;
                case "depositBank": depositBanks.put(f[1], f[2]); break;
                case "trx": records.add(Arrays.copyOfRange(f, 1, 8)); break;
                default: break;
            }
        }
        api(stub, "isSecurityPinExist", this::isSecurityPinExist);
        api(stub, "updateSecurityPin", (u, p) -> {
            pins.put(u.id, p.get("securityPin"));
            return json("status", "1");
        });
        api(stub, "searchTransferUser", (u, p) -> {
            StubServer.User to = stub.userByName(p.getOrDefault("username", ""));
            return to == null ? error("User " + p.get("username") + " not found") : json("status", "1", "name", to.fullName);
        });
        api(stub, "saveTransfer", (u, p) -> {
            StubServer.User to = stub.userByName(p.getOrDefault("username", ""));
            String refused = !pinOk(u, p) ? "Invalid security PIN" : to == null ? "User not found" : null;
            return refused != null ? error(refused) : reply(pay(u, to, "T", p.get("amount"), "S"));
        });
        api(stub, "saveWithdrawal", (u, p) -> {
            String refused = !pinOk(u, p) ? "Invalid security PIN" : !banks.containsKey(p.get("bankCode")) ? "Unknown bank" : null;
            return refused != null ? error(refused) : reply(pay(u, null, "W", p.get("amount"), "P"));
        });
        api(stub, "transferTransactions", this::transactions);
        api(stub, "loadDepositBanks", (u, p) -> {
            List<String> list = new ArrayList<>();
            depositBanks.forEach((id, account) -> list.add(json("id", id, "accountNo", account)));
            return json("status", "1", "banks", list);
        });
        api(stub, "saveDeposit", this::saveDeposit);
        stub.on("/cm/mobile/transferMember.aspx", p -> {
            StubServer.User u = stub.apiUser(p);
            if (u == null) {
                return "0;Invalid username or password";
            }
            List<String> members = new ArrayList<>();
            for (StubServer.User s : stub.subMembers(u)) {
                members.add(s.id + "*" + money(balance(s)));
            }
            return "1;" + money(balance(u)) + ";" + String.join("@@", members);
        });
        stub.on("/cm/mobile/transfer.aspx", p -> {
            StubServer.User u = stub.apiUser(p);
            StubServer.User to = stub.user(p.getOrDefault("id", ""));
            if (u == null || to == null || !u.id.equals(to.parentId)) {
                return u == null ? "0;Invalid username or password" : "0;Member not found";
            }
            String refused = pay(u, to, "T", p.get("transfer"), "S");
            return refused == null ? "1" : "0;" + refused;
        });
    }

    private interface ApiCall {
        String handle(StubServer.User user, Map<String, String> params);
    }

    /** A /cm/api call of a signed-in user (user and pass). */
    private static void api(StubServer stub, String name, ApiCall call) {
        stub.on("/cm/api/" + name, p -> {
            StubServer.User u = stub.apiUser(p);
            return u == null ? error("Invalid username or password") : call.handle(u, p);
        });
    }

    private String isSecurityPinExist(StubServer.User u, Map<String, String> p) {
        if (!"true".equals(p.get("returnWithdrawalBanks"))) {
            return json("status", "1", "exist", pins.containsKey(u.id));
        }
        List<String> list = new ArrayList<>();
        banks.forEach((code, name) -> list.add(json("code", code, "name", name)));
        return json("status", "1", "exist", pins.containsKey(u.id), "bankList", list);
    }

    private String transactions(StubServer.User u, Map<String, String> p) {
        List<String> details = new ArrayList<>();
        for (String[] r : records) {
            if (r[1].equals(u.id) || r[2].equals(u.id)) {
                StubServer.User from = stub.user(r[1]), to = stub.user(r[2]);
                details.add(0, json("type", r[0], "fromUsername", from.username, "fromName", from.fullName,
                        "toUsername", to == null ? "" : to.username, "toName", to == null ? "" : to.fullName,
                        "trxDate", r[3], "currency", r[4], "amount", r[5], "status", r[6]));
            }
        }
        return json("status", "1", "details", details);
    }

    private String saveDeposit(StubServer.User u, Map<String, String> p) {
        BigDecimal amount = amount(p.get("amount"));
        byte[] slip = Base64.getMimeDecoder().decode(p.getOrDefault("slip", ""));
        String refused = !depositBanks.containsKey(p.get("bankAccountId")) ? "Unknown bank account"
                : amount == null ? "Invalid amount" : slip.length == 0 ? "Deposit slip missing" : null;
        if (refused != null) {
            return error(refused);
        }
        record("D", u, null, amount, "P");
        return json("status", "1");
    }

    private boolean pinOk(StubServer.User u, Map<String, String> p) {
        return pins.containsKey(u.id) && pins.get(u.id).equals(p.get("securityPin"));
    }

    /** Moves the amount out of the user's balance (to the other user, if any) and records it; null, or why not. */
    private String pay(StubServer.User u, StubServer.User to, String type, String text, String status) {
        BigDecimal amount = amount(text);
        if (amount == null) {
            return "Invalid amount";
        }
        if (amount.compareTo(balance(u)) > 0) {
            return "Insufficient balance";
        }
        balances.put(u.id, balance(u).subtract(amount));
        if (to != null) {
            balances.put(to.id, balance(to).add(amount));
        }
        record(type, u, to, amount, status);
        return null;
    }

    private void record(String type, StubServer.User u, StubServer.User to, BigDecimal amount, String status) {
        String date = LocalDateTime.of(stub.today, LocalTime.now()).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        records.add(new String[] {type, u.id, to == null ? "" : to.id, date, currencies.getOrDefault(u.id, u.currencies.get(0)),
                money(amount), status});
    }

    private BigDecimal balance(StubServer.User u) {
        return balances.getOrDefault(u.id, BigDecimal.ZERO);
    }

    /** A positive amount, or null. */
    private static BigDecimal amount(String text) {
        try {
            BigDecimal amount = new BigDecimal(text.trim());
            return amount.signum() > 0 ? amount : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String reply(String refused) {
        return refused == null ? json("status", "1") : error(refused);
    }

    private static String error(String message) {
        return json("status", "0", "errorMessage", message);
    }

    /** A JSON object of keys and values: strings are quoted, lists (of JSON texts) and booleans written as they are. */
    private static String json(Object... keysAndValues) {
        StringBuilder s = new StringBuilder("{");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            s.append(i == 0 ? "" : ",").append(quote((String) keysAndValues[i])).append(':')
                    .append(value instanceof String ? quote((String) value) : value);
        }
        return s.append('}').toString();
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
