package stubserver;

import stubserver.StubServer.Refusal;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The stand-in server's reports (part of StubServer): /cm/mobile/report (orders placed in a date range),
 * /winning and /hlJackpotWinning (the bet lines of a draw that won), /result (draw results),
 * /accountStatistics, /betStatistics (amounts bet per number) and /means (the meanings of numbers).
 * Computed from the orders kept by /cm/mobile/bet (stub.orders) and the draw results and number
 * meanings in stub-data.txt (records result, meaning). Draw codes (dt) are read in the member's draw
 * format, as com.sk.utils.DrawTypeUtil writes them. Replies: "1;<text>" (report, means) or
 * "1;<name>;<text>" (the others), "0;<message>" when there is nothing to show.
 */
public class ReportEndpoints {

    private static final String LETTERS = "MPTSBKWH";
    private static final String[] PRIZES = {"1st", "2nd", "3rd", "Special", "Consolation"};

    private final StubServer stub;
    /** Draw results by "date letter": the numbers of each prize of PRIZES. */
    private final Map<String, List<List<String>>> results = new HashMap<>();
    /** The meaning of each number. */
    private final Map<String, String> meanings = new LinkedHashMap<>();

    public static void register(StubServer stub) {
        new ReportEndpoints(stub);
    }

    private interface Call {
        String handle(StubServer.User user, Map<String, String> params);
    }

    private ReportEndpoints(StubServer stub) {
        this.stub = stub;
        for (String[] f : stub.data) {
            if (f[0].equals("result")) {
                List<List<String>> prizes = new ArrayList<>();
                for (int i = 3; i < 8; i++) {
                    prizes.add(Arrays.asList(f[i].split(",")));
                }
                results.put(f[1] + " " + f[2], prizes);
            } else if (f[0].equals("meaning")) {
                meanings.put(f[1], f[2]);
            }
        }
        on("report", this::report);
        on("winning", (u, p) -> {
            StubServer.User member = member(u, p);
            LocalDate date = date(p, "dd");
            List<String> wins = wins(orders(member, date, p.getOrDefault("crc", "")), letter(member, p.get("dt")), 5);
            if (wins.isEmpty()) {
                throw new Refusal("No winning for " + member.username + " on " + date);
            }
            return "1;" + member.username + ";Winning " + date + " " + member.username + "\n" + String.join("\n", wins);
        });
        on("hlJackpotWinning", (u, p) -> {
            StubServer.User member = member(u, p);
            LocalDate date = date(p, "dd");
            List<List<String>> result = results.get(date + " H");
            List<String> wins = wins(orders(member, date, ""), "H", 1);
            if (result == null || wins.isEmpty()) {
                throw new Refusal("No HL jackpot winning for " + member.username + " on " + date);
            }
            return "1;" + member.username + ";HL Jackpot " + date + " " + result.get(0).get(0) + "\n" + String.join("\n", wins);
        });
        on("result", this::result);
        on("accountStatistics", this::accountStatistics);
        on("betStatistics", this::betStatistics);
        on("means", (u, p) -> {
            String text = StubServer.decode(p.get("m")).trim().toLowerCase();
            List<String> found = new ArrayList<>();
            meanings.forEach((number, meaning) -> {
                if (number.equals(text) || !text.isEmpty() && meaning.toLowerCase().contains(text)) {
                    found.add(number + " " + meaning);
                }
            });
            if (found.isEmpty()) {
                throw new Refusal("No meaning found for " + text);
            }
            return "1;" + String.join("\n", found);
        });
    }

    /** A /cm/mobile call of a logged-in user (u, p, tkn). */
    private void on(String name, Call call) {
        stub.on("/cm/mobile/" + name, p -> call.handle(stub.loggedIn(p), p));
    }

    /** The member a call is for (StubServer.member); anyone else is refused. */
    private StubServer.User member(StubServer.User user, Map<String, String> params) {
        StubServer.User member = stub.member(user, params.getOrDefault("pid", ""));
        if (member == null) {
            throw new Refusal("Invalid account");
        }
        return member;
    }

    /** A yyyy-MM-dd date, which the app encodes twice. */
    private static LocalDate date(Map<String, String> params, String key) {
        try {
            return LocalDate.parse(StubServer.decode(params.get(key)));
        } catch (DateTimeParseException e) {
            throw new Refusal("Invalid date");
        }
    }

    /** The letter of one draw code, or null for "" (all draw types). */
    private static String letter(StubServer.User member, String code) {
        if (code == null || code.isEmpty()) {
            return null;
        }
        if (!code.matches("[1-8]")) {
            throw new Refusal("Invalid draw type " + code);
        }
        return String.valueOf(member.drawLetters().charAt(code.charAt(0) - '1'));
    }

    /** The member's orders for a draw date, not voided, in one currency ("" for all). */
    private List<Orders.Order> orders(StubServer.User member, LocalDate drawDate, String currency) {
        List<Orders.Order> list = new ArrayList<>();
        for (Orders.Order o : stub.orders.all()) {
            if (o.userId.equals(member.id) && o.drawDate.equals(drawDate) && !o.voided
                    && (currency.isEmpty() || currency.equals(o.currency))) {
                list.add(o);
            }
        }
        return list;
    }

    /**
     * The winning lines of the orders against their draws' results, e.g. "#1001 MYR M 1234 1st B2 S1", for
     * one draw letter (null for all) and the first `prizes` prizes. Big (B) wins on every prize, Small (S)
     * and C on the first three, 4A and A on the first; A and C compare the last three digits. Box bets
     * win on any order of the digits.
     */
    private List<String> wins(List<Orders.Order> orders, String letter, int prizes) {
        List<String> wins = new ArrayList<>();
        for (Orders.Order o : orders) {
            for (Orders.Line line : o.lines) {
                for (char draw : line.drawTypes.toCharArray()) {
                    List<List<String>> result = results.get(o.drawDate + " " + draw);
                    if (line.voided || result == null || letter != null && !letter.equals(String.valueOf(draw))) {
                        continue;
                    }
                    for (int prize = 0; prize < prizes; prize++) {
                        for (String number : result.get(prize)) {
                            StringBuilder won = new StringBuilder();
                            for (Map.Entry<String, Integer> kind : line.amounts.entrySet()) {
                                String k = kind.getKey();
                                boolean pays = k.equals("B") || prize < 3 && (k.equals("S") || k.equals("C")) || prize == 0;
                                if (pays && same(line, number, k.equals("A") || k.equals("C"))) {
                                    won.append(' ').append(k).append(kind.getValue());
                                }
                            }
                            if (won.length() > 0) {
                                wins.add("#" + o.id + " " + o.currency + " " + draw + " " + label(line) + " " + PRIZES[prize] + won);
                            }
                        }
                    }
                }
            }
        }
        return wins;
    }

    private static boolean same(Orders.Line line, String drawn, boolean lastThree) {
        String bet = line.number;
        if (lastThree) {
            bet = bet.substring(bet.length() - 3);
            drawn = drawn.substring(drawn.length() - 3);
        }
        return line.box.isEmpty() ? bet.equals(drawn) : sorted(bet).equals(sorted(drawn));
    }

    private static String sorted(String digits) {
        char[] chars = digits.toCharArray();
        Arrays.sort(chars);
        return new String(chars);
    }

    private static String label(Orders.Line line) {
        return line.box.isEmpty() ? line.number : line.box + " " + line.number;
    }

    /** Orders bet from sd to ed by the user and its sub-members, per currency: count and total, voided apart. */
    private String report(StubServer.User user, Map<String, String> p) {
        StubServer.User member = member(user, p);
        LocalDate from = date(p, "sd"), to = date(p, "ed");
        String currency = p.getOrDefault("crc", "");
        List<String> ids = new ArrayList<>(List.of(member.id));
        stub.subMembers(member).forEach(s -> ids.add(s.id));
        Map<String, int[]> sums = new TreeMap<>();
        for (Orders.Order o : stub.orders.all()) {
            if (ids.contains(o.userId) && !o.betDate.isBefore(from) && !o.betDate.isAfter(to)
                    && (currency.isEmpty() || currency.equals(o.currency))) {
                int[] sum = sums.computeIfAbsent(o.currency, c -> new int[4]);
                int amount = o.lines.stream().mapToInt(l -> l.amounts.values().stream().mapToInt(Integer::intValue).sum()
                        * l.drawTypes.length()).sum();
                sum[o.voided ? 2 : 0]++;
                sum[o.voided ? 3 : 1] += o.voided ? amount : o.total();
            }
        }
        if (sums.isEmpty()) {
            throw new Refusal("No orders from " + from + " to " + to);
        }
        StringBuilder text = new StringBuilder("Report " + from + " to " + to);
        sums.forEach((c, sum) -> {
            text.append('\n').append(c).append(": orders ").append(sum[0]).append(", total ").append(sum[1]);
            if (sum[2] > 0) {
                text.append('\n').append(c).append(" void: orders ").append(sum[2]).append(", total ").append(sum[3]);
            }
        });
        return "1;" + text;
    }

    /** The results of one date for the draw codes in dt, read in the logged-in user's draw format. */
    private String result(StubServer.User user, Map<String, String> p) {
        LocalDate date = date(p, "dd");
        StringBuilder text = new StringBuilder("Results " + date);
        for (char code : p.getOrDefault("dt", "").toCharArray()) {
            String letter = letter(user, String.valueOf(code));
            List<List<String>> result = results.get(date + " " + letter);
            if (result != null) {
                text.append('\n').append(letter).append('\n');
                for (int prize = 0; prize < 3; prize++) {
                    text.append(PRIZES[prize]).append(' ').append(result.get(prize).get(0)).append(prize < 2 ? "  " : "\n");
                }
                text.append("Special ").append(String.join(" ", result.get(3)))
                        .append("\nConsolation ").append(String.join(" ", result.get(4)));
            }
        }
        if (text.indexOf("\n") < 0) {
            throw new Refusal("No results for " + date);
        }
        return "1;" + date + ";" + text;
    }

    /** Per currency of the logged-in account: its orders, voided orders, turnover and winning lines. */
    private String accountStatistics(StubServer.User user, Map<String, String> p) {
        StringBuilder text = new StringBuilder(user.username + " " + user.fullName);
        for (String currency : user.currencies) {
            List<Orders.Order> orders = new ArrayList<>();
            int voided = 0;
            for (Orders.Order o : stub.orders.all()) {
                if (o.userId.equals(user.id) && o.currency.equals(currency)) {
                    if (o.voided) {
                        voided++;
                    } else {
                        orders.add(o);
                    }
                }
            }
            text.append('\n').append(currency).append(": orders ").append(orders.size()).append(", void ").append(voided)
                    .append(", turnover ").append(orders.stream().mapToInt(Orders.Order::total).sum())
                    .append(", winning lines ").append(wins(orders, null, 5).size());
        }
        return "1;" + user.username + ";" + text;
    }

    /** The amounts a member bet on a draw date, per draw type and number, e.g. "M 1234 B2 S1". */
    private String betStatistics(StubServer.User user, Map<String, String> p) {
        StubServer.User member = member(user, p);
        LocalDate date = date(p, "dd");
        String letter = letter(member, p.get("dt"));
        Map<String, Map<String, Integer>> sums = new TreeMap<>();
        for (Orders.Order o : orders(member, date, p.getOrDefault("crc", ""))) {
            for (Orders.Line line : o.lines) {
                for (char draw : line.drawTypes.toCharArray()) {
                    if (!line.voided && (letter == null || letter.equals(String.valueOf(draw)))) {
                        Map<String, Integer> sum = sums.computeIfAbsent(LETTERS.indexOf(draw) + label(line), k -> new LinkedHashMap<>());
                        line.amounts.forEach((kind, amount) -> sum.merge(kind, amount, Integer::sum));
                    }
                }
            }
        }
        if (sums.isEmpty()) {
            throw new Refusal("No bets for " + member.username + " on " + date);
        }
        StringBuilder text = new StringBuilder("Bets " + date + " " + member.username);
        sums.forEach((key, sum) -> {
            text.append('\n').append(LETTERS.charAt(key.charAt(0) - '0')).append(' ').append(key.substring(1));
            sum.forEach((kind, amount) -> text.append(' ').append(kind).append(amount));
        });
        return "1;" + member.username + ";" + text;
    }
}
