package com.torrazo.unipaas.management.tasks;

/**
 * Equality and hash both come from buildKey over all four public fields. Changing a field while
 * the key sits in a hash collection breaks lookups.
 */
public class TaskKey
{
   public int _ctlIndex;
   public int _prgIndex;
   public int _taskIsn;
   public boolean _isPrg;
   
   public final int HASH_SEED_A = 37;
   public final int HASH_SEED_B = 23;

   public TaskKey()
	{
	}
   /**
    * Creates a key identifying a task or a program.
    * @param ctlIndex - component index
    * @param prgIndex - program index
    * @param taskIsn - task ISN; stored as 0 when isPrg is true
    * @param isPrg - true if the key belongs to a program, false if it belongs to a task
    */
   public TaskKey (int ctlIndex, int prgIndex, int taskIsn, boolean isPrg){
	   setCtlIndex(ctlIndex);
	   setPrgIndex(prgIndex);
	   setProgram(isPrg);
	   // Forcing the ISN to 0 makes program keys that differ only in ISN equal.
	   setTaskIsn(isPrg?0:taskIsn);
   }
   
    
   /**
	   builds the string the hash code is computed from, out of the 4 key values
   */
   private String buildKey()
   {
	   // ctl 1, program, prg 3 gives "1.true.3.0".
	   return (_ctlIndex + "." + _isPrg + "." + _prgIndex +"." +  _taskIsn) ;
   }
   public int getCtlIndex()
   {
      return _ctlIndex;
   }

   public void setCtlIndex( int ctlIndex )
   {
      _ctlIndex = ctlIndex;
   }
   public void setProgram( boolean isPrg)
   {
      _isPrg = isPrg;
   }

   
   public int getPrgIndex()
   {
      return _prgIndex;
   }

   public void setPrgIndex( int prgIndex )
   {
      _prgIndex = prgIndex;
   }
   
   
   public int getTaskIsn()
   {
      return _taskIsn;
   }

   public void setTaskIsn( int taskIsn )
   {
      _taskIsn = taskIsn;
   }

   /**
    * @return the _isPrg
    */
   public boolean isProgram() {
       return _isPrg;
   }
 
   /**
    * @return true if the key belongs to a program with program index 1
    */
   public boolean isMainProgram() {
       // Requires both a program key and program index 1.
       return isProgram() && (getPrgIndex() == 1);
   }

   @Override
   public boolean equals( Object obj )
   {
      return ((obj != null) && (obj instanceof TaskKey) && buildKey().equals(((TaskKey) obj).buildKey()));
   }

   @Override
   public int hashCode()
   {
      return this.buildKey().hashCode();
   }
   
   @Override
   public String toString()
   {
      return String.format("{{Task ID: %s ctl %d/prg %d%s (hash: %d)}}",
                           this.isProgram() ? "Program" : "Task",
                           this.getCtlIndex(),
                           this.getPrgIndex(),
                           this.isProgram() ? "" : String.format(" Task %d", this.getTaskIsn()),
                           this.hashCode());

   }


} // class TaskKey
