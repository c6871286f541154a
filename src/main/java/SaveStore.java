import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The game's saves: one record store open at a time, each record the bytes of a String. Record
 * store failures are rethrown unchecked, since the game loop calls these without a try.
 */
public final class SaveStore {

private RecordStore store;

//opens the named store, creating it if it does not exist
public void openStore(String name) {
try {
	store = RecordStore.openRecordStore(name, true);
	}
catch(RecordStoreException e) {
	throw new RuntimeException(e.toString());
	}
}

/**
 * Records are never deleted one by one, so their ids run from 1 in the order they were added.
 */
public Vector readRecords() {
Vector records = new Vector();
try {
	for (int id = 1; id < store.getNextRecordID(); id++) {
		records.addElement(new String(store.getRecord(id)));
		}
	}
catch(RecordStoreException e) {
	throw new RuntimeException(e.toString());
	}
return records;
}

public void addRecord(String record) {
try {
	byte[] data = record.getBytes();
	store.addRecord(data, 0, data.length);
	}
catch(RecordStoreException e) {
	throw new RuntimeException(e.toString());
	}
}

public void closeStore() {
try {
	store.closeRecordStore();
	store = null;
	}
catch(RecordStoreException e) {
	throw new RuntimeException(e.toString());
	}
}

//the store must be closed first
public static void deleteStore(String name) {
try {
	RecordStore.deleteRecordStore(name);
	}
catch(RecordStoreException e) {
	throw new RuntimeException(e.toString());
	}
}
}
