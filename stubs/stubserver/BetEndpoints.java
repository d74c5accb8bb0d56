package stubserver;

import stubserver.StubServer.Refusal;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in server's betting endpoints: /cm/mobile/bet places an order computed from the bet text,
 * /cm/mobile/void and /cm/mobile/voidNumber void it or one of its lines, /cm/mobile/sms records that its
 * receipt went out by SMS. Orders are kept in stub.orders (Orders.java). Replies are "1;..." or
 * "0;<message>".
 */
public class BetEndpoints {

    private static final Pattern BET_LINE = Pattern.compile("(\\*{0,2})(\\d{3,6})((?:#\\d*)*)");

    public static void register(StubServer stub) {
        stub.on("/cm/mobile/bet", params -> bet(stub, params));
        stub.on("/cm/mobile/void", params -> voidOrder(stub, params));
        stub.on("/cm/mobile/voidNumber", params -> voidNumber(stub, params));
        stub.on("/cm/mobile/sms", params -> sms(stub, params));
    }

    /** The member a call is for (StubServer.member), for a logged-in user; anyone else is refused. */
    private static StubServer.User member(StubServer stub, Map<String, String> params) {
        StubServer.User member = stub.member(stub.loggedIn(params), params.getOrDefault("pid", ""));
        if (member == null) {
            throw new Refusal("Invalid account");
        }
        return member;
    }

    private static String bet(StubServer stub, Map<String, String> params) {
        StubServer.User member = member(stub, params);
        String currency = params.getOrDefault("crc", "");
        if (!member.currencies.contains(currency)) {
            throw new Refusal("Currency " + currency + " is not open for " + member.username);
        }
        Orders.Order order = new Orders.Order();
        order.userId = member.id;
        order.username = member.username;
        order.placedBy = stub.session(params).id;
        order.currency = currency;
        order.betDate = stub.today;
        order.betText.addAll(Arrays.asList(StubServer.decode(params.get("ct")).split("\n")));
        order.betText.removeIf(String::isBlank);
        parse(stub, member, order);
        stub.orders.add(order);
        return String.join(";", "1", order.id, order.receipt(), member.smsNo, String.valueOf(order.pageNo));
    }

    /** Reads the bet text: draw date line, draw-type lines ("#codes", or "+codes" in buy format "#"), bet lines. */
    private static void parse(StubServer stub, StubServer.User member, Orders.Order order) {
        List<String> text = order.betText;
        Matcher date = Pattern.compile("(?:D(\\d*)|#(\\d+))").matcher(text.isEmpty() ? "" : text.get(0).trim());
        if (!date.matches()) {
            throw new Refusal("Invalid draw date");
        }
        String day = date.group(1) != null ? date.group(1) : date.group(2);
        order.drawDate = day.isEmpty() ? StubServer.nextDrawDate(stub.today) : drawDateOnDay(stub.today, Integer.parseInt(day));
        String drawTypes = "";
        for (String entry : text.subList(1, text.size())) {
            entry = entry.trim();
            if (entry.startsWith("#") || entry.startsWith("+")) {
                drawTypes = drawTypes(member, entry.substring(1));
                if (order.drawTypes == null) {
                    order.drawTypes = drawTypes;
                }
            } else if (drawTypes.isEmpty()) {
                throw new Refusal("No draw type for " + entry);
            } else {
                order.lines.add(betLine(member, entry, drawTypes));
            }
        }
        if (order.lines.isEmpty()) {
            throw new Refusal("No bet line");
        }
    }

    /** The first draw day from today on that falls on the given day of the month. */
    private static LocalDate drawDateOnDay(LocalDate today, int dayOfMonth) {
        for (LocalDate day = today; day.isBefore(today.plusYears(1)); day = day.plusDays(1)) {
            if (day.getDayOfMonth() == dayOfMonth && StubServer.nextDrawDate(day).equals(day)) {
                return day;
            }
        }
        throw new Refusal("No draw on day " + dayOfMonth);
    }

    /** Draw codes to letters: code n is the n-th letter of the member's draw format (StubServer.User.drawLetters). */
    private static String drawTypes(StubServer.User member, String codes) {
        String format = member.drawLetters();
        StringBuilder letters = new StringBuilder();
        for (char code : codes.toCharArray()) {
            if (code < '1' || code > '8') {
                throw new Refusal("Invalid draw type " + code);
            }
            String letter = String.valueOf(format.charAt(code - '1'));
            if (letters.indexOf(letter) < 0) {
                letters.append(letter);
            }
        }
        return letters.toString();
    }

    /**
     * "[*|**]NUMBER#amt#amt...": 4D amounts are B, S, then the bet format's three kinds; 3D only A and C in
     * the format's order; 5D/6D only B. Box format "*": "*" is Box, "**" IBox; else the other way round.
     */
    private static Orders.Line betLine(StubServer.User member, String entry, String drawTypes) {
        Matcher m = BET_LINE.matcher(entry);
        if (!m.matches()) {
            throw new Refusal("Invalid bet " + entry);
        }
        Orders.Line line = new Orders.Line();
        line.number = m.group(2);
        line.drawTypes = drawTypes;
        if (!m.group(1).isEmpty()) {
            line.box = m.group(1).equals("*") == "*".equals(member.boxFormat) ? "BOX" : "IBOX";
        }
        List<String> format = Arrays.asList(member.betFormat.split("-"));
        List<String> kinds = line.number.length() == 4 ? (format.size() == 5 ? format : List.of("B", "S"))
                : line.number.length() == 3 ? format.stream().filter(k -> k.equals("A") || k.equals("C")).toList()
                : List.of("B");
        String[] amounts = m.group(3).isEmpty() ? new String[0] : m.group(3).substring(1).split("#", -1);
        if (amounts.length > kinds.size()) {
            throw new Refusal("Invalid bet " + entry);
        }
        for (int i = 0; i < amounts.length; i++) {
            if (!amounts[i].isEmpty() && Integer.parseInt(amounts[i]) > 0) {
                line.amounts.put(kinds.get(i), Integer.parseInt(amounts[i]));
            }
        }
        if (line.amounts.isEmpty()) {
            throw new Refusal("No amount for " + entry);
        }
        return line;
    }

    /** The order named by oi, for a member the caller may act for. */
    private static Orders.Order order(StubServer stub, Map<String, String> params) {
        StubServer.User member = member(stub, params);
        Orders.Order order = stub.orders.get(params.getOrDefault("oi", ""));
        if (order == null || !order.userId.equals(member.id)) {
            throw new Refusal("No such order");
        }
        if (order.voided) {
            throw new Refusal("Order #" + order.id + " is already void");
        }
        return order;
    }

    private static String voidOrder(StubServer stub, Map<String, String> params) {
        Orders.Order order = order(stub, params);
        order.voided = true;
        return String.join(";", "1", order.id, order.receipt());
    }

    private static String voidNumber(StubServer stub, Map<String, String> params) {
        Orders.Order order = order(stub, params);
        Orders.Line line = order.lines.stream().filter(l -> l.serverPart().equals(params.get("vrp")))
                .findFirst().orElseThrow(() -> new Refusal("No such number"));
        if (line.voided) {
            throw new Refusal(line.number + " is already void");
        }
        line.voided = true;
        return String.join(";", "1", order.id, order.receipt());
    }

    private static String sms(StubServer stub, Map<String, String> params) {
        stub.loggedIn(params);
        Orders.Order order = stub.orders.get(params.getOrDefault("oi", ""));
        if (order == null) {
            return "0;No such order";
        }
        order.smsNo = params.getOrDefault("so", "");
        return "1;" + order.id;
    }
}
