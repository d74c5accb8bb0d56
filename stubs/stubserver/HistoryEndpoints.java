package stubserver;

import stubserver.StubServer.Refusal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's history endpoints, all computed from the orders /cm/mobile/bet kept (stub.orders):
 * /cm/mobile/lastTicketV2 (bet history), /cm/mobile/voidHistoryV2 (voided orders) and /cm/mobile/searchBySmsV2
 * (orders whose receipt went out by SMS to the number sms) answer one server page (idx, from 1) of receipt
 * records, newest first; /cm/mobile/searchV2 finds orders by page or bet number
 * (reprint, void search); /cm/mobile/receipt and /cm/mobile/viewBetDetail give one order (orderId).
 * Filters, as the app sends them: pid (the member; the logged-in user's own id also finds the orders it
 * placed), crc ("" for all), dd (draw date) or bd (bet date), pn (page number), no (bet number).
 * Replies are "1;..." or "0;<message>", also when nothing is found or past the last page.
 */
public class HistoryEndpoints {

    /** Records in one server page of lastTicketV2, voidHistoryV2 and searchBySmsV2. */
    static final int PAGE_SIZE = 3;

    public static void register(StubServer stub) {
        stub.on("/cm/mobile/lastTicketV2", params -> page(found(stub, params), params));
        stub.on("/cm/mobile/voidHistoryV2", params ->
                page(found(stub, params).stream().filter(o -> o.voided).toList(), params));
        stub.on("/cm/mobile/searchBySmsV2", params -> page(found(stub, params).stream()
                .filter(o -> !o.smsNo.isEmpty() && o.smsNo.equals(params.get("sms"))).toList(), params));
        stub.on("/cm/mobile/searchV2", params -> search(found(stub, params)));
        stub.on("/cm/mobile/receipt", params -> {
            Orders.Order o = order(stub, params);
            return String.join(";", "1", o.id, o.receipt(), entry(o), o.voided ? "1" : "0", o.currency);
        });
        stub.on("/cm/mobile/viewBetDetail", params -> "1;" + order(stub, params).receipt());
    }

    /** The orders that pass the request's filters, newest first. */
    private static List<Orders.Order> found(StubServer stub, Map<String, String> params) {
        StubServer.User member = stub.member(stub.loggedIn(params), params.getOrDefault("pid", ""));
        if (member == null) {
            throw new Refusal("Invalid account");
        }
        String crc = params.getOrDefault("crc", ""), pn = params.getOrDefault("pn", ""), no = params.getOrDefault("no", "");
        String dd = StubServer.decode(params.get("dd")), bd = StubServer.decode(params.get("bd"));
        List<Orders.Order> found = new ArrayList<>();
        for (Orders.Order o : stub.orders.all()) {
            if ((o.userId.equals(member.id) || o.placedBy.equals(member.id))
                    && (crc.isEmpty() || crc.equals(o.currency))
                    && (dd.isEmpty() || dd.equals(o.drawDate.toString()))
                    && (bd.isEmpty() || bd.equals(o.betDate.toString()))
                    && (pn.isEmpty() || pn.equals(String.valueOf(o.pageNo)))
                    && (no.isEmpty() || o.lines.stream().anyMatch(line -> line.number.equals(no)))) {
                found.add(0, o);
            }
        }
        return found;
    }

    /** Server page idx: "1;<page size>;<total>;<rec>@@<rec>...", rec = id|user id|currency|voided|sms no|bet text|receipt. */
    private static String page(List<Orders.Order> found, Map<String, String> params) {
        int from = (Integer.parseInt(params.getOrDefault("idx", "1")) - 1) * PAGE_SIZE;
        if (found.isEmpty()) {
            return "0;No record found";
        }
        if (from < 0 || from >= found.size()) {
            return "0;No more records";
        }
        List<String> records = new ArrayList<>();
        for (Orders.Order o : found.subList(from, Math.min(from + PAGE_SIZE, found.size()))) {
            records.add(String.join("|", o.id, o.userId, o.currency, o.voided ? "1" : "0", o.smsNo, entry(o), o.receipt()));
        }
        return String.join(";", "1", String.valueOf(PAGE_SIZE), String.valueOf(found.size()), String.join("@@", records));
    }

    /** "1;<pages>;<numbers>": page = id|receipt|bet text|status (1 voided, 0 voidable)|currency|summary, number = id*summary. */
    private static String search(List<Orders.Order> found) {
        if (found.isEmpty()) {
            return "0;No record found";
        }
        List<String> pages = new ArrayList<>(), numbers = new ArrayList<>();
        for (Orders.Order o : found) {
            String summary = "#" + o.id + " " + o.username + " Page " + o.pageNo + " " + o.currency + " " + o.total()
                    + (o.voided ? " VOID" : "");
            pages.add(String.join("|", o.id, o.receipt(), entry(o), o.voided ? "1" : "0", o.currency, summary));
            numbers.add(o.id + "*" + summary);
        }
        return String.join(";", "1", String.join("@@", pages), String.join("@@", numbers));
    }

    /** The order named by orderId among those the filters find. */
    private static Orders.Order order(StubServer stub, Map<String, String> params) {
        for (Orders.Order o : found(stub, params)) {
            if (o.id.equals(params.get("orderId"))) {
                return o;
            }
        }
        throw new Refusal("No such order");
    }

    /** The bet text as placed, for rebuy. */
    private static String entry(Orders.Order o) {
        return String.join("\n", o.betText);
    }
}
