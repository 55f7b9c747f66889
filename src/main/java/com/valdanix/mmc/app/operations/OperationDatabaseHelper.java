/*
 * A singleton SQLiteOpenHelper over one "attachments" table, which links file names to operation
 * and instance ids. insert skips any name that exists already finds, so the code treats file_name
 * as unique even though the schema has no such constraint. The constructor opens a writable and a
 * readable handle that later calls reuse. destroy closes both handles and clears the singleton, so
 * the next getInstance opens the database again.
 */
package com.valdanix.mmc.app.operations;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valdanix.j2me.framework.app.MMCApplication;

public class OperationDatabaseHelper extends SQLiteOpenHelper {
  
 // Database Version
  private final static int DATABASE_VERSION = 3;
  private static OperationDatabaseHelper instance;

  // Database Name
  private final static String DATABASE_NAME = "VORTEX_OPERATION.db";
  private static final String OPERATION_TABLE = "attachments";
  private SQLiteDatabase wdb;
  private SQLiteDatabase rdb;
  
  /**
   * Opening the handles here makes any onCreate or onUpgrade run during construction, before the
   * first query.
   */
  private OperationDatabaseHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
    wdb = this.getWritableDatabase();
    rdb = this.getReadableDatabase();
  }
  
  
  public static OperationDatabaseHelper getInstance(){
    if(instance == null){
      // Uses the application object as the context.
      instance = new OperationDatabaseHelper(MMCApplication.getInstance());
    }
    return instance;
  }
  


  public void insert(int id, int instanceId, String name){
    if(!exists(name)){
      // The values are positional and follow the table's column order: operation_id, instance_id,
      // file_name.
      wdb.execSQL("INSERT into " + OPERATION_TABLE + " values(?,?,?)",
          new Object[] { id, instanceId, name });
        
    }
    
    System.out.println("+++++++ inserted "+ name);
  }
  
    public boolean exists(String name){
    
     Cursor c = null;
    int num = 0; 
    try{
      // The name is bound as a query parameter rather than concatenated into the SQL.
      c = rdb.rawQuery("Select * from " + OPERATION_TABLE + " where file_name = ?", new String[] { name });
      num = c.getCount();
      System.out.println(name + " -------num is :" + num);
    }catch(Exception ex){
      ex.printStackTrace();
      
    }finally{
      try{
        // c is still null when rawQuery threw, and the resulting exception is caught here.
        c.close();
        c = null;
      }catch(Exception e){ e.printStackTrace();}
    }
    
    return num > 0;
  }
  
  // Creating Tables
  @Override
  public void onCreate(SQLiteDatabase db) {
    // The table has no primary key or unique constraint.
    db.execSQL("CREATE TABLE " + OPERATION_TABLE + " (operation_id INTEGER, " 
        + "   instance_id int, " + "      file_name varchar(255) )");
  }

  // Upgrading database
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Drop older table if existed
    System.out.println("Upgrading database from version " + oldVersion + " to "
        + newVersion + ", which will destroy all old data");
    // Any version change drops the table and creates it again, which discards every stored row.
    db.execSQL("DROP TABLE IF EXISTS " + OPERATION_TABLE);
    // Create tables again
    onCreate(db);

  }
  
  public void destroy() {
    // Each close has its own try block, so one failure does not stop the later closes or the reset
    // of the singleton.
    try {
        wdb.close();
    } catch(Exception ex)
    {ex.printStackTrace();}
    
    try {
      rdb.close();
    } catch(Exception ex)
    {ex.printStackTrace();}
    
    try {
      instance.close();
    } catch(Exception ex)
    {ex.printStackTrace();}
    
    instance = null;
  }

}
