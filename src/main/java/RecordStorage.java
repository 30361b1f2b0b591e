/*
 * Wraps one RMS record store, opened or created by name, and uses record ids as slots. No failure
 * escapes: load gives null, while open and save only print the stack trace.
 */
import javax.microedition.rms.RecordStore;

/**
 * Slots are the record ids of one record store.
 */
public class RecordStorage
{
    private RecordStore store;

    public RecordStorage(String storeName)
    {
        try
        {
            store = RecordStore.openRecordStore(storeName, true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The slot's data, or null when there is no such record.
     */
    public byte[] load(int slot)
    {
        try
        {
            return store.getRecord(slot);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public void save(int slot, byte[] data)
    {
        try
        {
            // A store with fewer records gets the missing ones added first.
            while (store.getNextRecordID() <= slot)
            {
                // Record ids start at 1 and grow by one, so saving slot 3 into an empty store
                // first adds empty records 1, 2 and 3 and then sets 3.
                store.addRecord(null, 0, 0);
            }
            store.setRecord(slot, data, 0, data.length);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
