package unix.any;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Types;
import java.util.Vector;

/*
 * Title:          Nis Maps Collector
 * Description:    Collector to see if NIS is being used.
 */
public class NisMapsV1 extends CollectorV2
{
  //******************************************************************
  // Constants
  //******************************************************************
  /** The release number of the collector */
  private static final int RELEASE = 1;

  /** The table name that this collector will create */
  private static final String[] TABLENAME = { "UNIX_NIS_MAPS_V1" };
  /**
   * Used both for the existence check and as the shell command. If this file is absent, NIS is
   * reported as not enabled and nothing is run.
   */
  private static final String COMMAND = "/usr/bin/ypwhich";

  private static final String DESCRIPTION = "Description: Checks to see if NIS is being used. \nCommand: Command: /usr/bin/ypwhich.";


  /**
   * Returned as is by getCompatibleOS.
   */
  private static final String[] COMPATIBLE_OS = { "AIX", "HP-UX", "LINUX", "SUNOS" };

  /** An array containing four element arrays of:
   *  column name, column type, and column length (if any), and sql options */
  private static final CollectorTable.Column[][] TABLE_DEFINITION =
  {
    // table one
    {
      new CollectorTable.Column( "IS_NIS_ENABLED", Types.SMALLINT, 0,
                                                   "not null" )
    }
  };

  /** The command to execute on the system */
  private static final String[] COMMANDSTR = { "/bin/sh", "-c", "LANG=C " + COMMAND};

  /**
   * Values stored in the IS_NIS_ENABLED column. An exit status of 0 from the command gives TRUE;
   * anything else gives FALSE.
   */
  private static final short TRUE = 1;
  private static final short FALSE = 0;

  //******************************************************************
  // Setup info
  //******************************************************************
  /*
   * getCompatibleOS
   */
  /**
   * This method returns the list of operating systems that this collector is
   * compatible with.
   * @return String[] Array of OSes this collector is compatible with.
  */
  public String[] getCompatibleOS() { return COMPATIBLE_OS; }

  /*
   * getReleaseNumber
   */
  /**
   * This method returns the collector release number
   * @return The collector release number.
   */
  public int getReleaseNumber() {
    return(RELEASE);
  }

  /*
   * getDescription
   */
  /**
   * This method returns the collector description
   * @return The collector description
   */
  public String getDescription() { return(DESCRIPTION); }

  /*
   * getParameters
   */
  /**
   * Return the parameters for the collector.
   * @return Vector of CollectorParameter.
  **/
  public Vector getParameters()
  {
    // This collector takes no parameters, so the vector is always empty.
    return new Vector();
  }

  /*
   * getTables
   */
  /** This method returns an array of CollectorTable.
   * @return The table definitions for the collector.
  */
  public CollectorTable[] getTables()
  {
    // One table per TABLENAME entry. TABLE_DEFINITION is indexed in parallel, so both arrays must
    // keep the same length and order.
    CollectorTable[] tables = new CollectorTable[TABLENAME.length];

    // for each table
    for ( int i = 0; i < TABLENAME.length; ++i )
    {
      tables[i] = new CollectorTable( TABLENAME[i] );

      // for each column in the table, add that column to the table
      for ( int j = 0; j < TABLE_DEFINITION[i].length; ++j )
      {
        tables[i].addColumn( TABLE_DEFINITION[i][j] );
      }

    } // end for tables

    return( tables );
  }

  //******************************************************************
  // operation
  //******************************************************************
  /**
   * This method executes the collector to collect the data.
   * @return The collected data, or an error message.
   */
  public Message[] executeV2()
  {
    entry(this, "executeV2" );

    /* Setup to return Messages */
    CollectorTable[] tables = getTables();
    Vector[] rowDesc = new Vector[TABLENAME.length];
    Message[] messages = new Message[TABLENAME.length];

    /* For each table setup the messages */
    for ( int i = 0; i < TABLENAME.length; ++i )
    {
      messages[i] = new Message( TABLENAME[i] );
      rowDesc[i] = tables[i].getColumns();
      String[] rowHeader = new String[rowDesc[i].size()];

      for ( int j = 0; j < rowDesc[i].size(); ++j )
      {
        rowHeader[j] = ( (CollectorTable.Column) rowDesc[i].elementAt(j) ).getName();
      }

      // The header row of column names is always the first element. Data rows follow it.
      messages[i].getDataVector().addElement( rowHeader );
    }

    // report NIS as not enabled if the command does not exist.
    if ( !(new File(COMMAND)).exists() ) {
      // create a row of the table NULL out any column values in the row
      Object[] row = new Object[rowDesc[0].size()];

      // Without the command, one FALSE row is returned and no process is started.
      row[0] = new Short( FALSE );
      messages[0].getDataVector().addElement( row );

      exit(this, "executeV2" );
      return( messages );
    }

    Process process = null;
    BufferedReader in = null;
    Message[] msg = null;

    try
    {
      // run the command and get the exit value
      try
      {
        // The command runs through /bin/sh with LANG=C.
        process = Runtime.getRuntime().exec( COMMANDSTR );

        in = new BufferedReader( new InputStreamReader( process.getInputStream() ) );
      }
      catch ( IOException e )
      {
        // Only the error message is returned, not the table messages. The finally block still
        // runs.
        stackTrace( e, this, "excecuteV2" );
        exit(this, "executeV2" );
        msg = new Message[] { errorMessage( "HCVHC0006E",
                               "com.ibm.jac.msg.CollectorMessages",
                               "An error occurred running the {0} command.",
                               new Object[]{ new String( COMMAND ) } ) };

        return( msg );
      }

      try
      {
        // The output is read to the end and thrown away, because only the exit status matters.
        // Draining the output before waitFor keeps the child from blocking on a full pipe.
        while( ( in.readLine() ) != null ) { }
      }
      catch ( IOException e )
      {
        stackTrace( e, this, "excecuteV2" );
        exit(this, "executeV2" );
        msg = new Message[] { errorMessage( "HCVHC0007E",
                               "com.ibm.jac.msg.CollectorMessages",
                               "An error occurred while reading the output from the {0} command.",
                               new Object[]{ new String( COMMAND ) } ) };

        return( msg );
      }

      // An InterruptedException from here goes to the outer catch and returns the generic error
      // message.
      int exitValue = process.waitFor();

      // create a row of the table NULL out any column values in the row
      Object[] row = new Object[rowDesc[0].size()];

      if ( exitValue != 0 ) {
        row[0] = new Short( FALSE );
      }
      else {
        row[0] = new Short( TRUE );
      }

      messages[0].getDataVector().addElement( row );
    }
    catch ( Exception e )
    {
      // Any exception not handled above replaces the whole result with a single error message.
      stackTrace( e, this, "executeV2" );
      exit(this, "executeV2" );
      msg = new Message[] { errorMessage( "HCVHC0000E", "com.ibm.jac.msg.CollectorMessages",
                             "The {0} collector encountered an exception in the {1} method.  The exception that was not handled: {2}",
                             new Object[]{ getClass().getName(),
                             "executeV2", e.getClass().getName() } ) };

      return msg;
    }
    finally
    {
      try
      {
        // This runs on every return path, including the early error returns. Errors from close are
        // ignored.
        if (in != null) in.close();
        // ensure the process is cleaned up
        if (process != null) process.destroy();
      }
        catch (IOException e) { }
    }
    exit(this, "executeV2" );
    return( messages );
  }
}
