/*
 * Holds the player's progress and saves it in a record store of four records. write() builds each
 * record with a DataOutputStream, and load() reads the records back field by field in the same
 * order. unlock() marks slots for the next save(). When updated is set, save() rewrites every
 * record, and it clears the marks and the flag afterwards. frameFor maps tutorial phase numbers to
 * their messages.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The player's progress, and the saved game: a record store whose records are 1 these values,
 * 2 the shop's gems and owned items, 3 the weapon and armour levels, 4 the phase and flags.
 */
public final class Profile {
    private static final String STORE = "save";

    /**
     * The tutorial step, saved at the head of record 4.
     */
    public int phase;
    // 2 marks the shop's tutorial reward as given, 3 the smithy's.
    public boolean[] flags = new boolean[4];
    public int year = 184;
    public int month = 1;
    public int stage = 1;
    private int money;
    public int score;
    public int level = 1;
    public int power = 100;
    public int maxCombo;
    public int hitCount;
    // Set by a battle's results: every record is then written.
    public boolean updated;
    /**
     * Indexed by record id, so save() reads only indexes 1 to 4 and index 0 is never read.
     */
    private boolean[] marked = new boolean[5];

    public int money() {
        return money;
    }

    public void addMoney(int amount) {
        money += amount;
    }

    /**
     * Marks record slot to be written at the next save.
     */
    public void unlock(int slot) {
        // slot must be between 0 and 4, or the array access throws.
        marked[slot] = true;
    }

    /**
     * Both tutorial rewards have been given.
     */
    public boolean isComplete() {
        return flags[2] && flags[3];
    }

    public String frameFor(int phase) {
        switch (phase) {
            case 24:
                return "欢迎来到道具店！\n按5键打开道具列表，上下键选择道具，再按5键购买。\n强化宝石最多持有99个，其他道具每种只能持有1个，最多携带4个，出征时使用。\n按右键离开道具店。";
            case 25:
                return "道具店教学结束";
            case 26:
            case 29:
                return "获得资金500，宝石10个！";
            case 27:
                return "这里是强化店！\n上下键选择强化武器或防具，按5键强化。\n强化需要资金和强化宝石，等级越高花费越多，最高99级。\n按右键离开强化店。";
            case 28:
                return "强化教学结束";
            case 36:
                return "教学全部完成，祝你征战顺利！";
            case 300:
                return "武器强化完成！";
            case 301:
                return "防具强化完成！";
        }
        // Any phase without a case above gives an empty string.
        return "";
    }

    /**
     * Writes the marked records, or all of them after a battle, and clears the marks.
     */
    public void save(ScoreBoard shop, EnhanceScreen smithy) {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            for (int slot = 1; slot <= 4; slot++) {
                // A slot beyond the store's record count is written even when it is not marked.
                // Record ids start at 1 and addRecord takes the next id, so in a new store the
                // slots go in order: slot 1 sees 0 records and adds id 1, slot 2 sees 1 record and
                // adds id 2, and so on.
                if (marked[slot] || updated || store.getNumRecords() < slot) {
                    byte[] data = write(slot, shop, smithy);
                    if (store.getNumRecords() < slot) {
                        store.addRecord(data, 0, data.length);
                    } else {
                        store.setRecord(slot, data, 0, data.length);
                    }
                }
                // The mark is cleared whether or not this slot needed writing.
                marked[slot] = false;
            }
            store.closeRecordStore();
        } catch (RecordStoreException e) {
        } catch (IOException e) {
        }
        // Cleared in every case, including after a caught store or stream exception.
        updated = false;
    }

    private byte[] write(int slot, ScoreBoard shop, EnhanceScreen smithy) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        if (slot == 1) {
            // Nine ints in this order. load() reads them back in the same order, so both lists
            // must change together.
            int[] values = {stage, money, score, level, power, maxCombo, hitCount, year, month};
            for (int i = 0; i < values.length; i++) {
                out.writeInt(values[i]);
            }
        } else if (slot == 2) {
            out.writeInt(shop.quantity);
            for (int i = 0; i < 4; i++) {
                // Always four ints. With two owned items the record holds their two icons, then
                // -1, -1.
                out.writeInt(i < shop.owned.size() ? ((Pip) shop.owned.elementAt(i)).getIcon() : -1);
            }
        } else if (slot == 3) {
            out.writeInt(smithy.weaponLevel);
            out.writeInt(smithy.armorLevel);
        } else {
            // The phase int is followed by one boolean per flag, so the record's size depends on
            // flags.length, which load() reads back the same way.
            out.writeInt(phase);
            for (int i = 0; i < flags.length; i++) {
                out.writeBoolean(flags[i]);
            }
        }
        return bytes.toByteArray();
    }

    /**
     * Reads the saved game back; without one, everything stays as it is.
     */
    public void load(ScoreBoard shop, EnhanceScreen smithy) {
        try {
            // With create set to false, a missing store throws a RecordStoreException, and the
            // catch leaves every field as it was.
            RecordStore store = RecordStore.openRecordStore(STORE, false);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            stage = in.readInt();
            money = in.readInt();
            score = in.readInt();
            level = in.readInt();
            power = in.readInt();
            maxCombo = in.readInt();
            hitCount = in.readInt();
            year = in.readInt();
            month = in.readInt();
            in = new DataInputStream(new ByteArrayInputStream(store.getRecord(2)));
            shop.setQuantity(in.readInt());
            int[] icons = new int[4];
            for (int i = 0; i < icons.length; i++) {
                icons[i] = in.readInt();
            }
            shop.setOwned(icons);
            in = new DataInputStream(new ByteArrayInputStream(store.getRecord(3)));
            smithy.weaponLevel = in.readInt();
            smithy.armorLevel = in.readInt();
            in = new DataInputStream(new ByteArrayInputStream(store.getRecord(4)));
            phase = in.readInt();
            for (int i = 0; i < flags.length; i++) {
                flags[i] = in.readBoolean();
            }
            // A failure partway through leaves the fields already read applied and the rest
            // unchanged.
            store.closeRecordStore();
        } catch (RecordStoreException e) {
        } catch (IOException e) {
        }
    }
}
