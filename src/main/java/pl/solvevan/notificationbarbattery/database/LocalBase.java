/*
 * Keeps battery statistics in a local SQLite database of four integer tables. Three timing tables
 * (USB charging, AC charging, discharging) each hold DIF and TIME pairs, and BATLEVSTAT holds
 * charge level, time and plug type. A caller builds a LocalBase and calls open() to fill db with
 * the writable database. It then adds rows through the add methods, reads them back through the
 * getInfoAbout methods, and calls close(). The nested DatabaseHelper builds the schema from the
 * Columns enum and rebuilds it empty when DB_VERSION is raised. Reading a timing table's DIF
 * values also prunes that table down to the rows just read.
 */
package pl.solvevan.notificationbarbattery.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import java.util.ArrayList;

public class LocalBase {
	
	
	/**
	 * Column type used for the _id column in every CREATE statement below.
	 */
	public static final String ID_OPTIONS = "INTEGER PRIMARY KEY AUTOINCREMENT";
	   
	/**
	 * Equals BaseColumns._ID ("_id"), the same name the CREATE statements use, so projections
	 * built with KEY_ID match the schema.
	 */
	public static final String KEY_ID = BaseColumns._ID;
	   
	   private static final String DB_NAME = "batstats.db";
	   
	   /**
	    * Raising this number makes onUpgrade drop all four tables on existing installs, so every
	    * stored row is lost.
	    */
	   private static final int DB_VERSION = 5;
	   
	   // ==============
	   // = TABELE BAZY
	   // ==============
	   private static final String DB_CHARGING_USB = "CHARGING_USB";
	   private static final String DB_CHARGING_AC = "CHARGING_AC";
	   private static final String DB_DISCHARGING = "DISCHARGING";
	   private static final String DB_BATLEV = "BATLEVSTAT";
	   
	   public static final Object BLOCK_DATABASE = new Object();
	 
	   /**
	    * Stays null until open() runs. Every data method and close() dereference it, so open()
	    * must come first.
	    */
	   private SQLiteDatabase db;
	 
	   private final Context context;
	 
	   private DatabaseHelper myDatabaseHelper;
	 
	   /**
	    * This expands to "create table CHARGING_USB (_id INTEGER PRIMARY KEY AUTOINCREMENT, DIF
	    * INTEGER NOT NULL, TIME INTEGER NOT NULL);". TIME is an integer column so that it sorts as a
	    * number.
	    */
	   private static final String DB_CREATE_CHARGING_USB="create table "+DB_CHARGING_USB+" ("+BaseColumns._ID+" "+ID_OPTIONS+", "+Columns.DIF.toString()+" "+Columns.DIF.getOptions()+", "+Columns.TIME.toString()+" "+Columns.TIME.getOptions()+");";
	   /**
	    * Same layout as the USB table: _id, DIF, TIME.
	    */
	   private static final String DB_CREATE_CHARGING_AC="create table "+DB_CHARGING_AC+" ("+BaseColumns._ID+" "+ID_OPTIONS+", "+Columns.DIF.toString()+" "+Columns.DIF.getOptions()+", "+Columns.TIME.toString()+" "+Columns.TIME.getOptions()+");";
	   private static final String DB_CREATE_DISCHARGING="create table "+DB_DISCHARGING+" ("+BaseColumns._ID+" "+ID_OPTIONS+", "+Columns.DIF.toString()+" "+Columns.DIF.getOptions()+", "+Columns.TIME.toString()+" "+Columns.TIME.getOptions()+");";
	   /**
	    * BATLEVSTAT has no DIF column. It stores BATLEV, TIME and PLUGGED, all INTEGER NOT NULL.
	    */
	   private static final String DB_CREATE_BATLEV="create table "+DB_BATLEV+" ("+BaseColumns._ID+" "+ID_OPTIONS+", "+Columns.BATLEV.toString()+" "+Columns.BATLEV.getOptions()+", "+Columns.TIME.toString()+" "+Columns.TIME.getOptions()+", "+Columns.PLUGGED.toString()+" "+Columns.PLUGGED.getOptions()+");";
	 
	   /** Konstruktor */
	   public LocalBase(Context context) {
	      this.context = context;
	      // Constructing the helper does not touch the file. The database is created or upgraded
	      // only when open() asks for it.
	      myDatabaseHelper = new DatabaseHelper(context, DB_NAME, 
	                                  null, DB_VERSION);
	   }
	   
	   public LocalBase open() {
		      // The first call creates batstats.db and runs onCreate, or runs onUpgrade if the
		      // stored version is older than DB_VERSION.
		      db = myDatabaseHelper.getWritableDatabase();
		      return this;
		   } 
		 
		   public void close() {
		      db.close();
		   }
	 
	   private static class DatabaseHelper extends SQLiteOpenHelper {
	 
		 
		  public DatabaseHelper(Context context, String name,
	                              CursorFactory factory, int version) {
		     super(context, name, factory, version);
		 
		  }
	 
	      @Override
	      public void onCreate(SQLiteDatabase db) {
	         // All four tables start empty. No rows are seeded here.
	         db.execSQL(DB_CREATE_CHARGING_USB);
	     	 db.execSQL(DB_CREATE_CHARGING_AC);
	     	 db.execSQL(DB_CREATE_DISCHARGING);
	     	 db.execSQL(DB_CREATE_BATLEV);
	      }
	 
	      @Override
	      public void onUpgrade(SQLiteDatabase db, int oldVersion, 
	                            int newVersion) {
	         db.execSQL("DROP TABLE IF EXISTS CHARGING_USB");
	         db.execSQL("DROP TABLE IF EXISTS CHARGING_AC");
	         db.execSQL("DROP TABLE IF EXISTS DISCHARGING");
	         db.execSQL("DROP TABLE IF EXISTS BATLEVSTAT");
	 
	         // Recreates the same empty tables, so an upgrade is a full reset rather than a
	         // migration.
	         onCreate(db);
	         Log.w("ListView DatabaseAdapter", "Aktualizacja bazy z wersji " + oldVersion 
	         + " do " + newVersion + ". Wszystkie dane zostaną utracone.");
	      }
	   }  
	 
	   public void deleteAllForCharging_USB(){
		 // Passing null clears the table and reinserts nothing.
		 deleteAllForCharging_USB(null); 
	   }
	   
	   private void deleteAllForCharging_USB(ArrayList<DeletePacket> rowsToKeep){
		   // The where clause "1" matches every row. Passing "1" rather than null makes SQLite
		   // report a deleted count, which is ignored here.
		   db.delete(DB_CHARGING_USB, "1", null);
			 if(rowsToKeep!=null){
		    	   // Reinserted rows get fresh _id values, assigned in list order, so old ids are
		    	   // not kept.
		    	   for(DeletePacket c:rowsToKeep)
		    		   addDif_Charging_USB(c.time, c.dif);
		       }
		 }
	   
	   public void deleteAllForCharging_AC(){
			 deleteAllForCharging_AC(null); 
		   }
		   
		   private void deleteAllForCharging_AC(ArrayList<DeletePacket> rowsToKeep){
			   db.delete(DB_CHARGING_AC, "1", null);
		       if(rowsToKeep!=null){
		    	   for(DeletePacket c:rowsToKeep)
		    		   addDif_Charging_AC(c.time, c.dif);
		       }
		 }
	   
	   public void deleteAllForDisharging(){
			 deleteAllForDisharging(null); 
		   }
		   
		   private void deleteAllForDisharging(ArrayList<DeletePacket> rowsToKeep){
			   db.delete(DB_DISCHARGING, "1", null);
			   if(rowsToKeep!=null){
		    	   for(DeletePacket c:rowsToKeep)
		    		   addDif_Discharging(c.time, c.dif);
		       }
		 }
	     
	   public void deleteAllForBatlev(){
		   // BATLEVSTAT has no keep-list variant and is only ever cleared whole.
		   db.delete(DB_BATLEV, "1", null);
	   }
	   
	   /**
	    * Column names come from toString(), that is the constant names. Renaming a constant
	    * renames the column in new CREATE statements but not in databases already on disk.
	    */
	   public static enum Columns {
		   BATLEV, DIF, TIME, PLUGGED;  
		   public String getOptions(){
			   // Every column shares this type. An insert missing any column breaks NOT NULL, and
			   // insert then returns -1.
			   return "INTEGER NOT NULL";
		   }
		}
	  
	   private static void createTableForCharging_USB(SQLiteDatabase db){
            // W kolumnie DIFF - ilość uj/odjęty stan akumulatora (%)
            // W  kolumnie TIME - ilość milisekund podczas zmiany o jedną jednostkę (long)
		    for(int i=0; i<=100; i++){
		    	ContentValues newvalue=new ContentValues();    	
		    	newvalue.put(Columns.DIF.toString(), i);
		    	newvalue.put(Columns.TIME.toString(), -1);
		    	db.insert(DB_CHARGING_USB, null, newvalue);
		       }
		   }
	   
	   private static void createTableForCharging_AC(SQLiteDatabase db){
           // W kolumnie DIF - ilość uj/odjęty stan akumulatora (%)
           // W  kolumnie TIME - ilość milisekund podczas zmiany o jedną jednostkę (long)
		    for(int i=0; i<=100; i++){
		    	ContentValues newvalue=new ContentValues();    	
		    	newvalue.put(Columns.DIF.toString(), i);
		    	newvalue.put(Columns.TIME.toString(), -1);
		    	db.insert(DB_CHARGING_AC, null, newvalue);
		       }
		   }
	   
	   private static void createTableForDischarging(SQLiteDatabase db){
           // W kolumnie DIF - ilość uj/odjęty stan akumulatora (%)
           // W  kolumnie TIME - ilość milisekund podczas zmiany o jedną jednostkę (long)
		    for(int i=0; i<=100; i++){
		    	ContentValues newvalue=new ContentValues();    	
		    	newvalue.put(Columns.DIF.toString(), i);
		    	newvalue.put(Columns.TIME.toString(), -1);
		    	db.insert(DB_DISCHARGING, null, newvalue);
		       }
		   }

	
	 
	   /**
	    * Funkcja dodaje do bazy danych statystykę stanu naładowania, czasu oraz podłączenia zasilania
	    * @param batlev stan naładowania
	    * @param time czas
	    * @param plugged rodzaj podłączonego zasilania
	    * @return identyfikator dodanego wiersza lub -1 przy błędzie
	    */
	   public long addBatlevStat(int batlev, long time, int plugged){
		   ContentValues newvalue=new ContentValues();
	       newvalue.put(Columns.BATLEV.toString(), batlev);
	       newvalue.put(Columns.TIME.toString(), time);
	       newvalue.put(Columns.PLUGGED.toString(), plugged);
	       
           return db.insert(DB_BATLEV, null, newvalue);	      
	   }
	   
	   /**
	    * Takes time before dif, while the ContentValues are filled dif first. The keep path in
	    * deleteAllForCharging_USB passes c.time, c.dif to match this order.
	    */
	   public long addDif_Charging_USB(long time, long dif){
		   ContentValues newvalue=new ContentValues();
	       newvalue.put(Columns.DIF.toString(), dif);
	       newvalue.put(Columns.TIME.toString(), time);
           return db.insert(DB_CHARGING_USB, null, newvalue);	  	
	   }
	   
	   public long addDif_Charging_AC(long time, long dif){
		   ContentValues newvalue=new ContentValues();
	       newvalue.put(Columns.DIF.toString(), dif);
	       newvalue.put(Columns.TIME.toString(), time);
           return db.insert(DB_CHARGING_AC, null, newvalue);	  	
	   }
	   
	   public long addDif_Discharging(long time, long dif){
		   ContentValues newvalue=new ContentValues();
	       newvalue.put(Columns.DIF.toString(), dif);
	       newvalue.put(Columns.TIME.toString(), time);
           return db.insert(DB_DISCHARGING, null, newvalue);	  	
	   }
	   
	   /**
	    * Holds one row's values between reading and reinsertion. The constructor takes dif first,
	    * the reverse of the add methods.
	    */
	   private static class DeletePacket{
		   public Long dif;
		   public Long time;
		   public DeletePacket(Long dif, Long time){
			   this.dif=dif;
			   this.time=time;
		   }
	   }
	   
	   public ArrayList<Long> getInfoAbout_Charging_USB(int countLast){
		   String [] projection = new String [] {KEY_ID, Columns.DIF.toString(), Columns.TIME.toString()};
		   // DISTINCT cannot merge rows here because _id is in the projection. The limit is
		   // countLast: 0 returns no rows, and a negative value means no limit in SQLite, so every
		   // row is kept.
		   Cursor c=	db.query(true, DB_CHARGING_USB, 
	   			   projection, 
	   			   null, null, null, null, Columns.TIME.toString()+" DESC", String.valueOf(countLast));
		  // Stays null when the query returns no rows. The table is then left untouched and
		  // callers must handle null.
		  ArrayList<Long>top=null;
		  // Walking from the last row back to the first turns the newest-first order into
		  // oldest-first. Example: TIME 10, 20, 30, 40 with DIF a, b, c, d and countLast 2 selects
		  // 40, 30. The walk starts at 30, so top is [c, d].
		  if(c.moveToLast()){
			  top=new ArrayList<Long>();
			  ArrayList<DeletePacket> packet=new ArrayList<DeletePacket>();
			  do {
				  top.add(c.getLong(c.getColumnIndex(Columns.DIF.toString())));
				  packet.add(new DeletePacket(c.getLong(c.getColumnIndex(Columns.DIF.toString())), c.getLong(c.getColumnIndex(Columns.TIME.toString()))));
				} while(c.moveToPrevious());
			  // Empties the table and reinserts only the rows just read. In the example, only the
			  // rows with TIME 30 and 40 remain.
			  deleteAllForCharging_USB(packet);
		  }
		  // Closed only after the delete and reinsert. The values were already copied into packet.
		  c.close();
		  return top;  	
	   }
	   
	   public ArrayList<Long> getInfoAbout_Charging_AC(int countLast){
		   // Same read-and-prune steps as the USB method, applied to CHARGING_AC.
		   String [] projection = new String [] {KEY_ID, Columns.DIF.toString(), Columns.TIME.toString()};
		   Cursor c=	db.query(true, DB_CHARGING_AC, 
	   			   projection, 
	   			   null, null, null, null, Columns.TIME.toString()+" DESC", String.valueOf(countLast));
		  ArrayList<Long>top=null;
		  if(c.moveToLast()){
			  top=new ArrayList<Long>();
			  ArrayList<DeletePacket> packet=new ArrayList<DeletePacket>();
			  do {
				  top.add(c.getLong(c.getColumnIndex(Columns.DIF.toString())));
				  packet.add(new DeletePacket(c.getLong(c.getColumnIndex(Columns.DIF.toString())), c.getLong(c.getColumnIndex(Columns.TIME.toString()))));
				} while(c.moveToPrevious());
			  deleteAllForCharging_AC(packet);
		  }
		  c.close();
		  return top;  	
	   }
	   
	   public ArrayList<Long> getInfoAbout_Discharging(int countLast){
		   // Same read-and-prune steps, applied to DISCHARGING.
		   String [] projection = new String [] {KEY_ID, Columns.DIF.toString(), Columns.TIME.toString()};
		   Cursor c=	db.query(true, DB_DISCHARGING, 
	   			   projection, 
	   			   null, null, null, null, Columns.TIME.toString()+" DESC", String.valueOf(countLast));
		  ArrayList<Long>top=null;
		  if(c.moveToLast()){
			  top=new ArrayList<Long>();
			  ArrayList<DeletePacket> packet=new ArrayList<DeletePacket>();
			  do {
				  top.add(c.getLong(c.getColumnIndex(Columns.DIF.toString())));
				  packet.add(new DeletePacket(c.getLong(c.getColumnIndex(Columns.DIF.toString())), c.getLong(c.getColumnIndex(Columns.TIME.toString()))));
				} while(c.moveToPrevious());
			  deleteAllForDisharging(packet);
		  }
		  c.close();
		  return top;  	
	   }
	   
	   /**
	    * Same query and oldest-first order as getInfoAbout_Charging_USB, but this returns TIME
	    * values and deletes nothing. It returns null when the table is empty.
	    */
	   public ArrayList<Long> getInfoAbout_Charging_USB_time(int countLast){
		   String [] projection = new String [] {KEY_ID, Columns.DIF.toString(), Columns.TIME.toString()};
		   Cursor c=	db.query(true, DB_CHARGING_USB, 
	   			   projection, 
	   			   null, null, null, null, Columns.TIME.toString()+" DESC", String.valueOf(countLast));
		  ArrayList<Long>top=null;
		  if(c.moveToLast()){
			  top=new ArrayList<Long>();
			  do {
				  top.add(c.getLong(c.getColumnIndex(Columns.TIME.toString())));
				} while(c.moveToPrevious());

		  }
		  c.close();
		  return top;  	
	   }
	   
	   /**
	    * TIME-only read of CHARGING_AC with no pruning.
	    */
	   public ArrayList<Long> getInfoAbout_Charging_AC_time(int countLast){
		   String [] projection = new String [] {KEY_ID, Columns.DIF.toString(), Columns.TIME.toString()};
		   Cursor c=	db.query(true, DB_CHARGING_AC, 
	   			   projection, 
	   			   null, null, null, null, Columns.TIME.toString()+" DESC", String.valueOf(countLast));
		  ArrayList<Long>top=null;
		  if(c.moveToLast()){
			  top=new ArrayList<Long>();
			  do {
				  top.add(c.getLong(c.getColumnIndex(Columns.TIME.toString())));
				} while(c.moveToPrevious());
		  }
		  c.close();
		  return top;  	
	   }
	   
	   /**
	    * TIME-only read of DISCHARGING with no pruning.
	    */
	   public ArrayList<Long> getInfoAbout_Discharging_time(int countLast){
		   String [] projection = new String [] {KEY_ID, Columns.DIF.toString(), Columns.TIME.toString()};
		   Cursor c=	db.query(true, DB_DISCHARGING, 
	   			   projection, 
	   			   null, null, null, null, Columns.TIME.toString()+" DESC", String.valueOf(countLast));
		  ArrayList<Long>top=null;
		  if(c.moveToLast()){
			  top=new ArrayList<Long>();
			  do {
				  top.add(c.getLong(c.getColumnIndex(Columns.TIME.toString())));
				} while(c.moveToPrevious());
		  }
		  c.close();
		  return top;  	
	   }
	   
}
