/*
 * Stand-in for the clinic server (which can't be had here): the clinic's wallet, with the bank
 * behind it. Each account's wallet is kept in memory: the real-name check that opens it (an 18-digit
 * ID number with a valid check digit; the account needs a clinic), its balance, withdrawable, frozen
 * and total amounts (income is credited by addIncome, as sales would), the bank card bound with an
 * SMS code sent for that card and phone (the holder must be the verified person, the card number
 * must pass the Luhn check), the e-contract whose signing link it hands out and whose signature the
 * bank reports (signContract), and the withdrawals, each of which lowers the balance by its amount,
 * as AccountBean, BankBindStatus and WithdrawApplyBean read them.
 */
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public final class WalletPaths implements ClinicState.Area {

    private static final class Wallet {
        String realName;
        String identityNo;
        BigDecimal balance = BigDecimal.ZERO;
        BigDecimal cashAmount = BigDecimal.ZERO;
        BigDecimal freezeAmount = BigDecimal.ZERO;
        BigDecimal totalIncome = BigDecimal.ZERO;
        JsonObject card;
        /** The card, phone and code of the last bind code sent. */
        String[] pendingCode;
        String contractLink;
        boolean signed;
        final List<JsonObject> withdrawals = new ArrayList<>();
    }

    private final Supplier<String> baseUrl;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Wallet> wallets = new HashMap<>();
    private int nextId = 1;

    WalletPaths(Supplier<String> baseUrl) {
        this.baseUrl = baseUrl;
    }

    private Wallet wallet(String uid) {
        return wallets.computeIfAbsent(uid, k -> new Wallet());
    }

    /** Credits income (a sale) to this account's wallet: balance, withdrawable and total grow. */
    public synchronized void addIncome(String uid, String amount) {
        Wallet w = wallet(uid);
        BigDecimal a = new BigDecimal(amount);
        w.balance = w.balance.add(a);
        w.cashAmount = w.cashAmount.add(a);
        w.totalIncome = w.totalIncome.add(a);
    }

    /** Binds a card as an earlier visit would have (holder name, card number, bank phone). */
    public synchronized void bindCard(String uid, String name, String cardNo, String mobile) {
        Wallet w = wallet(uid);
        w.realName = name;
        w.card = card(name, cardNo, mobile);
    }

    /** The bank reports the e-contract of this signing link signed; false for a link it never gave. */
    public synchronized boolean signContract(String link) {
        for (Wallet w : wallets.values()) {
            if (link.equals(w.contractLink)) return w.signed = true;
        }
        return false;
    }

    /** The link of this account's e-contract, on the bank's signing page (made when first asked for). */
    public synchronized String contractLink(String uid) {
        Wallet w = wallet(uid);
        if (w.contractLink == null) w.contractLink = baseUrl.get() + "contract/" + ClinicState.hex(bytes(8)) + ".html";
        return w.contractLink;
    }

    /** The SMS code last sent for binding a card of this account, or null. */
    public synchronized String bindCode(String uid) {
        Wallet w = wallets.get(uid);
        return w == null || w.pendingCode == null ? null : w.pendingCode[2];
    }

    /** The account as accountWalletInfo.do answers it. */
    public synchronized JsonObject account(String uid) {
        return account(uid, wallet(uid));
    }

    /** The bound card {name, cardNo, mobile}, or null. */
    public synchronized JsonObject card(String uid) {
        Wallet w = wallets.get(uid);
        return w == null || w.card == null ? null : w.card.deepCopy();
    }

    /** The verified name of the account, or null before the real-name check. */
    public synchronized String realName(String uid) {
        Wallet w = wallets.get(uid);
        return w == null || w.identityNo == null ? null : w.realName;
    }

    /** Copies of the account's withdrawals {id, amount, cardNo, status}, oldest first. */
    public synchronized List<JsonObject> withdrawals(String uid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : wallet(uid).withdrawals) list.add(o.deepCopy());
        return list;
    }

    @Override
    public synchronized Reply handle(String path, JsonObject body, ClinicState.User user) {
        switch (path) {
            case "clinic/userAuthenticate.do": case "clinic/accountWalletInfo.do": case "clinic/getBindBankCards.do":
            case "clinic/sendBindMobileCode.do": case "clinic/BindBankState.do": case "clinic/withdrawApply.do":
            case "clinic/withdrawSubmit.do": case "clinic/signContractLink.do":
                break;
            default:
                return null;
        }
        if (user == null) return ClinicState.sessionEnded();
        Wallet w = wallet(user.uid);
        if (path.equals("clinic/userAuthenticate.do")) return authenticate(body, user, w);
        if (path.equals("clinic/getBindBankCards.do")) {
            JsonObject o = w.card == null ? new JsonObject() : w.card.deepCopy();
            o.addProperty("authStatus", w.identityNo == null ? 0 : 1);
            o.addProperty("bindStatus", w.card == null ? 0 : 1);
            if (w.card == null) o.addProperty("name", w.realName);
            return Reply.ok(o);
        }
        if (user.walletStatus != 2) return Reply.fail(Reply.BAD_REQUEST, "钱包未开通");
        switch (path) {
            case "clinic/accountWalletInfo.do":
                return Reply.ok(account(user.uid, w));
            case "clinic/sendBindMobileCode.do":
                return sendCode(body, w);
            case "clinic/BindBankState.do":
                return bindCard(body, w);
            case "clinic/signContractLink.do":
                return Reply.ok(new JsonPrimitive(contractLink(user.uid)));
            case "clinic/withdrawApply.do": {
                if (w.card == null) return Reply.fail(Reply.BAD_REQUEST, "请先绑定银行卡");
                JsonObject o = new JsonObject();
                o.addProperty("cashAmount", w.cashAmount);
                o.addProperty("fee", BigDecimal.ZERO);
                o.addProperty("cardNum", w.card.get("cardNo").getAsString());
                return Reply.ok(o);
            }
            default:
                return withdraw(body, w);
        }
    }

    private Reply authenticate(JsonObject body, ClinicState.User user, Wallet w) {
        if (user.clinicId == null) return Reply.fail(Reply.BAD_REQUEST, "请先开通诊所");
        if (user.walletStatus == 2) return Reply.fail(Reply.BAD_REQUEST, "钱包已开通");
        String name = ClinicState.param(body, "name");
        String id = ClinicState.param(body, "identityNo");
        if (name == null || name.isBlank()) return Reply.fail(Reply.BAD_REQUEST, "请输入身份证姓名");
        if (!validIdentity(id)) return Reply.fail(Reply.BAD_REQUEST, "身份证号码有误");
        w.realName = name.trim();
        w.identityNo = id.toUpperCase();
        user.walletStatus = 2;
        return Reply.ok(null);
    }

    private Reply sendCode(JsonObject body, Wallet w) {
        String name = ClinicState.param(body, "name");
        String cardNo = ClinicState.param(body, "cardNo");
        String mobile = ClinicState.param(body, "mobile");
        if (w.realName == null || !w.realName.equals(name)) return Reply.fail(Reply.BAD_REQUEST, "持卡人须为实名认证本人");
        if (!luhn(cardNo)) return Reply.fail(Reply.BAD_REQUEST, "银行卡号有误");
        if (mobile == null || !mobile.matches("1\\d{10}")) return Reply.fail(Reply.BAD_REQUEST, "手机号格式不正确");
        w.pendingCode = new String[]{cardNo, mobile, String.format("%06d", random.nextInt(1000000))};
        return Reply.ok(null);
    }

    private Reply bindCard(JsonObject body, Wallet w) {
        String cardNo = ClinicState.param(body, "cardNo");
        String mobile = ClinicState.param(body, "mobile");
        String[] sent = w.pendingCode;
        if (sent == null || !sent[0].equals(cardNo) || !sent[1].equals(mobile)) {
            return Reply.fail(Reply.BAD_REQUEST, "请先获取验证码");
        }
        if (!sent[2].equals(ClinicState.param(body, "verificationCode"))) return Reply.fail(Reply.BAD_REQUEST, "验证码错误");
        w.pendingCode = null;
        w.card = card(ClinicState.param(body, "name"), cardNo, mobile);
        return Reply.ok(null);
    }

    private Reply withdraw(JsonObject body, Wallet w) {
        if (w.card == null) return Reply.fail(Reply.BAD_REQUEST, "请先绑定银行卡");
        if (!w.signed) return Reply.fail(Reply.BAD_REQUEST, "请先签署电子协议");
        BigDecimal amount;
        try {
            amount = new BigDecimal(ClinicState.param(body, "amount"));
        } catch (RuntimeException e) {
            return Reply.fail(Reply.BAD_REQUEST, "请输入提现金额");
        }
        if (amount.signum() <= 0) return Reply.fail(Reply.BAD_REQUEST, "请输入提现金额");
        if (amount.compareTo(w.cashAmount) > 0) return Reply.fail(Reply.BAD_REQUEST, "提现金额超过可提现金额");
        w.balance = w.balance.subtract(amount);
        w.cashAmount = w.cashAmount.subtract(amount);
        JsonObject o = new JsonObject();
        o.addProperty("id", nextId++);
        o.addProperty("amount", amount);
        o.addProperty("cardNo", w.card.get("cardNo").getAsString());
        o.addProperty("status", 1);
        w.withdrawals.add(o);
        return Reply.ok(new JsonPrimitive(o.get("id").getAsString()));
    }

    private static JsonObject account(String uid, Wallet w) {
        JsonObject o = new JsonObject();
        o.addProperty("accountId", uid);
        o.addProperty("balance", w.balance);
        o.addProperty("cashAmount", w.cashAmount);
        o.addProperty("freezeAmount", w.freezeAmount);
        o.addProperty("totalIncome", w.totalIncome);
        o.addProperty("bindCardFlag", w.card == null ? 0 : 1);
        o.addProperty("signFlag", w.signed ? 1 : 0);
        return o;
    }

    private static JsonObject card(String name, String cardNo, String mobile) {
        JsonObject c = new JsonObject();
        c.addProperty("name", name);
        c.addProperty("cardNo", cardNo);
        c.addProperty("mobile", mobile);
        return c;
    }

    private byte[] bytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    /** An 18-character ID number: 17 digits and the check character of GB 11643. */
    private static boolean validIdentity(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) return false;
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * weights[i];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    /** A card number of 16 to 19 digits that passes the Luhn check. */
    private static boolean luhn(String cardNo) {
        if (cardNo == null || !cardNo.matches("\\d{16,19}")) return false;
        int sum = 0;
        for (int i = 0; i < cardNo.length(); i++) {
            int d = cardNo.charAt(cardNo.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }
}
