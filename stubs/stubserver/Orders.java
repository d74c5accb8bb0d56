package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's kept bet orders (placed by /cm/mobile/bet, see BetEndpoints), in memory.
 *
 * Public API:
 * - Orders: add(order) gives the order its id ("1001", "1002", ...) and its page number (a running
 *   number per member, 1, 2, ...) and keeps it; get(id) (null if none); all() in placing order.
 * - Order: id, userId (the member the bet is for), username (that member's username), placedBy (the
 *   logged-in user's id), currency, drawDate, betDate, drawTypes (letters of the first draw-type line,
 *   e.g. "MPT"), lines, pageNo, voided, smsNo (set when the receipt went out by SMS), betText (the bet
 *   text's lines as sent, for rebuy); total() = the amounts of the lines not voided times their draw
 *   types (0 when the order is voided); receipt() = the receipt text the app parses (ReceiptHolderVO):
 *   header, one "LETTERS" line where the draw types change, one line per bet, a total. A line that can be
 *   voided ends in "^" + its server part; voided lines, and every line of a voided order, are
 *   "<r>...</r>" (red).
 * - Line: number, box ("", "BOX" or "IBOX"), drawTypes (letters), amounts (kind B, S, 4A, A or C to
 *   amount, in the bet format's order), voided; serverPart() = "0" + its 1-based place in the order,
 *   the `vrp` that /cm/mobile/voidNumber names; text() = e.g. "BOX 1234=B1 S2".
 */
public class Orders {

    public static class Line {
        public String number, box = "", drawTypes;
        public final Map<String, Integer> amounts = new LinkedHashMap<>();
        public boolean voided;
        int place;

        public String serverPart() {
            return "0" + place;
        }

        public String text() {
            StringBuilder text = new StringBuilder(box.isEmpty() ? number : box + " " + number).append('=');
            amounts.forEach((kind, amount) -> text.append(kind).append(amount).append(' '));
            return text.toString().trim();
        }

        int total() {
            return voided ? 0 : amounts.values().stream().mapToInt(Integer::intValue).sum() * drawTypes.length();
        }
    }

    public static class Order {
        public String id, userId, username, placedBy, currency, drawTypes, smsNo = "";
        public LocalDate drawDate, betDate;
        public int pageNo;
        public boolean voided;
        public final List<Line> lines = new ArrayList<>();
        public final List<String> betText = new ArrayList<>();

        public int total() {
            return voided ? 0 : lines.stream().mapToInt(Line::total).sum();
        }

        public String receipt() {
            List<String> out = new ArrayList<>();
            out.add(red("Page " + pageNo + " " + currency + " #" + id + (voided ? " VOID" : "")));
            out.add(red(username));
            out.add(red("Bet " + betDate + " Draw " + drawDate));
            String drawn = null;
            for (Line line : lines) {
                if (!line.drawTypes.equals(drawn)) {
                    drawn = line.drawTypes;
                    out.add(red(drawn));
                }
                out.add(voided || line.voided ? "<r>" + line.text() + " VOID</r>" : line.text() + "^" + line.serverPart());
            }
            out.add(red("Total " + total()));
            return String.join("\n", out);
        }

        private String red(String text) {
            return voided ? "<r>" + text + "</r>" : text;
        }
    }

    private final List<Order> orders = new ArrayList<>();
    private final Map<String, Integer> lastPage = new HashMap<>();

    public synchronized Order add(Order order) {
        order.id = String.valueOf(1001 + orders.size());
        order.pageNo = lastPage.merge(order.userId, 1, Integer::sum);
        for (int i = 0; i < order.lines.size(); i++) {
            order.lines.get(i).place = i + 1;
        }
        orders.add(order);
        return order;
    }

    public synchronized Order get(String id) {
        return orders.stream().filter(o -> o.id.equals(id)).findFirst().orElse(null);
    }

    public synchronized List<Order> all() {
        return new ArrayList<>(orders);
    }
}
