/*
 * Makes sure every expansion file in RELEASES is present before the app goes on, and reports the
 * outcome through a Result extra. onCreate looks for each file in a store location and a
 * development location. If both copies exist, the user picks one and the other is deleted; if
 * files are missing, the downloader service is started and its state callbacks drive the progress
 * UI until STATE_COMPLETED triggers verification. Verification runs in an AsyncTask; on success it
 * writes a cache of name and modification-time pairs so a later launch with unchanged files can
 * skip it.
 */
package com.elsavia.dk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Messenger;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;

import com.elsavia.dk.AppConfig.ReleaseInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.elsavia.dk.AppConfig.RELEASES;

public class OBBDownloaderActivity extends Activity implements IDownloaderClient
{
	/**
	 * Set in onCreate. The static deleteSaveFiles uses it as its context, so it works only after
	 * onCreate has run.
	 */
	static OBBDownloaderActivity instance;
	
    private static final float PROGRESS_THRESHOLD = 0.005f;
    
    private boolean cancelRequested;
    
    private ProgressBar progressBar;
    private TextView statusText;
    private TextView progressAsFraction;
    private TextView progressAsPercentage;
    private TextView progressAverageSpeed;
    private TextView progressTimeRemaining;
    private View dashboardView;
    private View approveCellularView;
    private Button pauseButton;
    private Button wifiSettingsButton;
    /**
     * Records whether the download is paused; the pause button's click handler reads it to choose
     * resume or pause, then flips it.
     */
    private boolean paused;

    private IStub downloaderStub;
    private IDownloaderService downloaderService;
    
    /**
     * The last state shown. It starts at 0, so the first state other than 0 always updates the
     * status text.
     */
    private int currentState;
    
    /**
     * Created in onCreate and handed to setResult at several points. Its Result extra stays 0
     * until some outcome sets it, and onPause relies on that.
     */
    private Intent resultIntent;
    /**
     * Dialog items. Index 0 keeps the store copy and index 1 keeps the development copy, because
     * the click handler deletes choice 1 - which.
     */
    private final CharSequence[] dataChoices = {
            "Use Store Data", "Use Development Data"
    };
    
    /**
     * Updates the text only when the state actually changes, using the downloader library's
     * state-to-string lookup.
     */
    private void updateState(int newState)
    {
        if( currentState != newState )
        {
            currentState = newState;
            statusText.setText( Helpers.getDownloaderStringResourceIDFromState( newState ) );
        }
    }
    
    /**
     * The button label names the action it will perform: resume while paused, pause otherwise.
     */
    private void updatePauseButton( final boolean pausing )
    {
        paused = pausing;
        int stringResourceID = pausing ? R.string.text_button_resume : R.string.text_button_pause;
        pauseButton.setText( stringResourceID );
    }
    
    /**
     * Returns true when every release has a file of its expected size in at least one of the two
     * locations. The paths built below are only traced. With an empty RELEASES the result is true.
     */
    boolean checkExpansionFiles()
    {   
        // check each expansion file to see if it exists
    	for( ReleaseInfo releaseInfo : RELEASES )
        {
            String fileName = Helpers.getExpansionAPKFileName( this, releaseInfo.isMain, releaseInfo.version );
            
            Logger.trace( "Checking for file : " + fileName );
            
            String filePath = Helpers.generateSaveFileName( this, fileName );
            String filePathDev = Helpers.generateSaveFileNameDevelopment( this, fileName );
            
            Logger.trace( "which is really being resolved to : " + filePath + "\n Or : " + filePathDev );
            
            if( !Helpers.doesFileExist( this, fileName, releaseInfo.fileSize, false ) &&
                !Helpers.doesFileExistDev( this, fileName, releaseInfo.fileSize, false ) )
                return false;
        }
        
        return true;
    }
    
    /**
     * Returns false as soon as one release has a size-matching file in both locations; onCreate
     * then asks the user which copy to keep.
     */
    boolean noDuplicateFiles()
    {   
        // check whether any expansion file exists in both the store and the development location
    	for( ReleaseInfo releaseInfo : RELEASES )
        {
            String fileName = Helpers.getExpansionAPKFileName( this, releaseInfo.isMain, releaseInfo.version );
            
            Logger.trace( "Checking for file : " + fileName );
            
            if( Helpers.doesFileExist( this, fileName, releaseInfo.fileSize, false ) &&
                Helpers.doesFileExistDev( this, fileName, releaseInfo.fileSize, false ) )
                return false;
        }
        
        return true;
    }
    
    /**
     * Lines of the form name,modification-time in the app's external files directory. They are
     * written after a successful verification and the file is deleted after a failed one.
     */
    File getCacheFile()
    {
    	return new File( getExternalFilesDir(null), "cacheFile.txt" );
    }
    
    /**
     * Returns true only when, for every release, the store or development file exists and its
     * lastModified equals the time cached under its file name. A missing, unreadable or malformed
     * cache leaves the map empty, so any release fails the check and verification runs again.
     */
    boolean isCacheValid()
    {
    	File cacheFile = getCacheFile();
    	
    	Map< String, Long > fileDetails = new HashMap< String, Long >();
    	
    	if( cacheFile.exists() )
    	{
    		// read in cache file, check filenames and modified dates
			try 
			{
				FileReader fileReader = new FileReader( cacheFile );
				BufferedReader bufferedReader = new BufferedReader( fileReader );

				List< String > fileLines = new ArrayList< String >();
	
				String line;
	
				while( ( line = bufferedReader.readLine() ) != null )
					fileLines.add( line );
	
				bufferedReader.close();
				
				for( String dataLine : fileLines )
				{
					Logger.trace( "Splitting dataLine => " + dataLine );
					// Each line must hold name,time. A line with no comma throws on parts[1], as
					// does a time that is not a number; the catch then drops everything read so
					// far.
					String[] parts = dataLine.split( "," );
					fileDetails.put( parts[0], Long.parseLong( parts[1] ) );
				}
			}
			catch( Exception e )
			{
				Logger.trace( "Exception thrown during file details reading." );
				e.printStackTrace();
				fileDetails.clear();
			}
    	}
    	
    	for( ReleaseInfo releaseInfo : RELEASES )
        {
            String fileName = Helpers.getExpansionAPKFileName( this, releaseInfo.isMain, releaseInfo.version );
            
            String filePath = Helpers.generateSaveFileName( this, fileName );
            String devFilePath = Helpers.generateSaveFileNameDevelopment( this, fileName );
            
            File file = new File( filePath );
            File devFile = new File( devFilePath );
            
            long fileModifiedTime = file.lastModified();
            long devFileModifiedTime = devFile.lastModified();
            
            // The store copy is tested first, and the development copy only when the store copy is
            // missing or its time differs. Both use the same cache key. Example: the cache holds
            // 1000, the store file is at 1200 and the development file is at 1000, so the inner
            // test passes and this release counts as valid.
            if((!file.exists())||(!fileDetails.containsKey(fileName))||(!(fileModifiedTime==fileDetails.get(fileName))))
			{
				if((!devFile.exists())||(!fileDetails.containsKey(fileName))||(!(devFileModifiedTime==fileDetails.get(fileName))))
				{
					return false;
				}
			}
        }
        
        return true;
    }
    
    /**
     * A choice of 0 deletes the store copy of every release and 1 deletes the development copy;
     * any other value deletes nothing. The results of delete are not checked.
     */
    private static void deleteSaveFiles( int fileChoice )
    {
    	for( ReleaseInfo releaseInfo : RELEASES )
        {
            String fileName = Helpers.getExpansionAPKFileName( instance, releaseInfo.isMain, releaseInfo.version );

            switch( fileChoice )
            {
            	case 0:
		            String filePath = Helpers.generateSaveFileName( instance, fileName );
		            new File( filePath ).delete();
		            break;
		            
		        case 1:
		            String filePathDev = Helpers.generateSaveFileNameDevelopment( instance, fileName );
		            new File( filePathDev ).delete();
		            break;
            }
        }
    }
    
    /**
     * Skips the background check when the cache still matches the files on disk, finishing at once
     * with Result 1.
     */
    private void finishOrVerify()
    {
    	if( !isCacheValid() )
	    {
	    	verifyFiles();
	    } else {
		    resultIntent.putExtra( "Result", 1 );
		    setResult( Activity.RESULT_OK, resultIntent );
		    finish();
		    overridePendingTransition(-1,-1);
	    }
    }

    /**
     * Re-checks the files off the UI thread. On success it writes the cache and finishes with
     * Result 1; on failure it shows a validation-failed screen with a cancel button.
     */
    void verifyFiles()
    {
	    new AsyncTask<Object, DownloadProgressInfo, Boolean>()
	    {
	        @Override
	        protected Boolean doInBackground( Object... params )
	        {
	            // Runs on a background thread, so it touches no views and only queries the file
	            // helpers.
	            return checkFilesExist( params );
	        }

	        @Override
	        protected void onPostExecute( Boolean result )
	        {
	            handleResult( result );
	        }

	        protected void onPreExecute() 
	        {
	            dashboardView.setVisibility       ( View.VISIBLE );
	            approveCellularView.setVisibility( View.GONE );
	            // The dashboard is shown with the verifying text, and the pause button is hidden
	            // for the length of the check.
	            statusText.setText               ( R.string.text_verifying_download );
	
	            pauseButton.setOnClickListener( new OnClickListener() {
	                            public void onClick( View view ) {
	                                cancelRequested = true;
	                            }
	            });
	            
	            pauseButton.setVisibility( View.GONE );
	            
	            super.onPreExecute();
	        }
	
	        // Same test as checkExpansionFiles: each release needs a size-matching file in at
	        // least one location.
	        protected Boolean checkFilesExist( Object... params ) 
	        {
	        	for( ReleaseInfo releaseInfo : RELEASES )
	            {
	                String fileName = Helpers.getExpansionAPKFileName( OBBDownloaderActivity.this, releaseInfo.isMain, releaseInfo.version );
	                
	                boolean downloadFileExists = Helpers.doesFileExist( OBBDownloaderActivity.this, fileName, releaseInfo.fileSize, false );
	                boolean downloadFileExistsDev = Helpers.doesFileExistDev( OBBDownloaderActivity.this, fileName, releaseInfo.fileSize, false );
	
	                if( !downloadFileExists && !downloadFileExistsDev )
	                {
	                    Logger.trace( "doInBackground failed " + fileName );
	                    return false;
	                }
	            }
	            
	            Logger.trace( "doInBackground passed" );
	            
	            return true;
	        }
	
	        protected void onProgressUpdate( DownloadProgressInfo... values ) 
	        {
	            onDownloadProgress( values[0] );
	            super.onProgressUpdate( values );
	        }
	
	        // Called from onPostExecute, so it runs on the UI thread and may update views and
	        // finish the activity.
	        protected void handleResult( Boolean result )
	        {
	            if( result )
	            {
	            	// Declared outside the try so the finally block can close it after a write
	            	// failure. Closing an already closed writer has no effect.
	            	BufferedWriter bufferedWriter = null;
	            	try
		        	{
		        		File cacheFile = getCacheFile();
		        		
		        		FileWriter fileWriter = new FileWriter( cacheFile );
		        		bufferedWriter = new BufferedWriter( fileWriter );
		        		
		        		for( ReleaseInfo releaseInfo : RELEASES )
				        {
				            String fileName = Helpers.getExpansionAPKFileName( OBBDownloaderActivity.this, releaseInfo.isMain, releaseInfo.version );
				            
				            String fullFilePath = Helpers.generateSaveFileName( OBBDownloaderActivity.this, fileName );
				            String fullDevFilePath = Helpers.generateSaveFileNameDevelopment( OBBDownloaderActivity.this, fileName );
				            
	                        Logger.trace( "Writing details for file : " + fileName );
				            
				            File obbFile = new File( fullFilePath );
				            File obbDevFile = new File( fullDevFilePath );
				            
				            // Records the store copy's time when that file exists, and otherwise
				            // the development copy's, matching the order in which isCacheValid
				            // tests them. Example: a store file modified at 1200 is written as
				            // name,1200.
				            if( obbFile.exists() )
				            {
					            long fileModifiedTime = obbFile.lastModified();
				                
				                bufferedWriter.write( fileName );
				                bufferedWriter.write( "," );
				                bufferedWriter.write( Long.toString( fileModifiedTime ) );
				                bufferedWriter.newLine();
				                
				                Logger.trace( "Details for file : " + fileName + " with modified time of " + Long.toString( fileModifiedTime ) );
				            }
				            else
				            {
				            	long devFileModifiedTime = obbDevFile.lastModified();
				                
				                bufferedWriter.write( fileName );
				                bufferedWriter.write( "," );
				                bufferedWriter.write( Long.toString( devFileModifiedTime ) );
				                bufferedWriter.newLine();
				                
				                Logger.trace( "Details for file : " + fileName + " with modified time of " + Long.toString( devFileModifiedTime ) );
				            }
				        }
		        		
		        		bufferedWriter.close();
		        	}
		        	catch( Exception e )
		        	{
		        		Logger.trace( "Exception thrown during file details writing." );
		        		e.printStackTrace();
		        	}
		        	finally
		        	{
		        		try { if( bufferedWriter != null ) bufferedWriter.close(); } catch( Exception e ) {}
		        	}
	            	
	            	// Result 1 is set even if writing the cache failed; the next launch then
	            	// simply verifies again.
	            	resultIntent.putExtra( "Result", 1 );
	                setResult( Activity.RESULT_OK, resultIntent );
	                finish();
	            }
	            else
	            {
	            	// Removing the cache means the next launch cannot skip verification against
	            	// stale times.
	            	File cacheFile = getCacheFile();
	            	if(cacheFile.exists())
	            		cacheFile.delete();	            		
	            	
	                dashboardView.setVisibility       ( View .VISIBLE );
	                approveCellularView.setVisibility( View .GONE );
	                statusText.setText               ( R.string.text_validation_failed );
	                pauseButton.setOnClickListener( new OnClickListener() {
	                                public void onClick(View view) {
	                                	// Result 5 is set only when the user presses this cancel
	                                	// button after a failed validation.
	                                	resultIntent.putExtra( "Result", 5 );
	                                    setResult( Activity.RESULT_OK, resultIntent );
	                                    finish();
	                                }
	                });
	                pauseButton.setText( android.R.string.cancel );
	                pauseButton.setVisibility( View.VISIBLE );
	            }
	            
	            super.onPostExecute( result );
	        }
	    }.execute( new Object() );
    }
    
    @SuppressWarnings( "deprecation" )
    private void setupDownloaderUi()
    {        
        // The stub must exist before onStart connects it. onCreate can call this method twice, and
        // the second call replaces the stub and reloads the layout and listeners.
        downloaderStub = DownloaderClientMarshaller.CreateStub( this, OBBDownloaderService.class );
        setContentView( R.layout.downloader_progress );

        progressBar              = (ProgressBar)findViewById( R.id.progressBar );
        statusText               = (TextView   )findViewById( R.id.statusText );
        progressAsFraction       = (TextView   )findViewById( R.id.progressAsFraction );
        progressAsPercentage     = (TextView   )findViewById( R.id.progressAsPercentage );
        progressAverageSpeed     = (TextView   )findViewById( R.id.progressAverageSpeed );
        progressTimeRemaining    = (TextView   )findViewById( R.id.progressTimeRemaining );
        dashboardView            =             findViewById( R.id.downloaderDashboard );
        approveCellularView      =             findViewById( R.id.approveCellular );
        pauseButton              = (Button     )findViewById( R.id.pauseButton );
        wifiSettingsButton       = (Button     )findViewById( R.id.wifiSettingsButton );

        // This handler and the cellular one below call downloaderService, which is set only in
        // onServiceConnected.
        pauseButton.setOnClickListener( new OnClickListener() {
            public void onClick( View view ) {
                if( paused ) {
                    downloaderService.requestContinueDownload();
                } else {
                    downloaderService.requestPauseDownload();
                }
                
                updatePauseButton( !paused );
            }
        });

        wifiSettingsButton.setOnClickListener( new OnClickListener() {
            public void onClick( View view ) {
                startActivity( new Intent( Settings.ACTION_WIFI_SETTINGS ) );
            }
        });

        ( (Button)findViewById( R.id.resumeOverCellular ) ).setOnClickListener( new OnClickListener() {
            public void onClick( View view ) {
                // Allows downloading over cellular, resumes, and hides the prompt right away
                // rather than waiting for the next state change.
                downloaderService.setDownloadFlags( IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR );
                downloaderService.requestContinueDownload();
                approveCellularView.setVisibility( View.GONE );
            }
        });
                    
    }
    
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        // Stores a reference to the Downloader Activity so we can use it statically
        super.onCreate( savedInstanceState );
        
        Logger.trace( "Starting OBBDownloaderActivity..." );
        // Assigned before any other step, since the dialog path later calls the static
        // deleteSaveFiles, which uses it.
        instance = this;
        resultIntent = new Intent();
        setupDownloaderUi();
        
        Logger.trace( "UI setup. Checking for files." );
        // Three paths follow: files present with no duplicates go to the cache check, duplicated
        // files go to the choice dialog, and missing files start the download service.
        if( checkExpansionFiles() )
        {
            Logger.trace( "Can has! Check" );
            
            if( noDuplicateFiles() )
		    	finishOrVerify();
		   	else
		   	{
		   		AlertDialog.Builder builder = new AlertDialog.Builder(this);
			    // The dialog is not cancelable, so the activity waits for a choice. The copy not
			    // chosen (the other item index, 1 or 0) goes to deleteSaveFiles.
			    builder.setCancelable( false ).setTitle("Select OBB to use").setItems(dataChoices, new DialogInterface.OnClickListener() {
			    public void onClick( DialogInterface dialog, int which ) {
			        deleteSaveFiles( 1 - which );
			        finishOrVerify();
			    }});
			    
			    AlertDialog alert = builder.create();
			    alert.show();
		   	}
        }
        else
        {
            // Main files don't exist, start the download service
        
            Logger.trace( "missing! go download system!" );
            
            // Build an Intent to start this activity from the Notification
            try
            {
                Intent notifierIntent = getIntent();
                // The launch intent copies the starting intent's action and categories and targets
                // this same class; the PendingIntent built from it is handed to the downloader
                // service.
                Intent launchIntent = new Intent( this, getClass() );
                launchIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );
                launchIntent.setAction( notifierIntent.getAction() );
                
                if( notifierIntent.getCategories() != null )
                {
                    for( String category : notifierIntent.getCategories() )
                    {
                        launchIntent.addCategory( category );
                    }
                }
        
                // Build PendingIntent used to open this activity from Notification
                PendingIntent pendingIntent = PendingIntent.getActivity( this, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT );                                       
                
                // Request to start the download
                if( DownloaderClientMarshaller.startDownloadServiceIfRequired( this, pendingIntent, OBBDownloaderService.class ) != 0 )
                {
                    // The DownloaderService has started downloading the files, show progress                  
                    setupDownloaderUi();
                }
                else
                {
                    // A zero return means the service found nothing to download, so the activity
                    // finishes with Result 1 without verifying.
                    resultIntent.putExtra( "Result", 1 );
                    setResult( Activity.RESULT_OK, resultIntent );
                    finish();
                }
            }
            catch( PackageManager.NameNotFoundException e )
            {
                // In this case no download starts and no result is set, so onPause later reports
                // 3.
                Logger.logError("Cannot find own package!");
                
                e.printStackTrace();
            }
        }
    }
    
    @Override
    protected void onStart()
    {
        // The stub connects in onStart and disconnects in onStop, so service callbacks arrive only
        // between the two.
        if( null != downloaderStub )
            downloaderStub.connect( this );
        
        super.onStart();
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        
        Logger.trace( "In onPause" );
        
        // Only an activity that has no result yet is marked 3, so an earlier 1 or 5 is kept.
        // onPause also runs on the way to finish, and this check stops it from overwriting a real
        // result.
        if( resultIntent.getIntExtra( "Result", 0 ) == 0 )
        {
            Logger.trace( "onPause returning that user quit the download." );
            
            resultIntent.putExtra( "Result", 3 );
            setResult( Activity.RESULT_OK, resultIntent );
        }
    }

    @Override
    protected void onStop()
    {
        if( null != downloaderStub ) downloaderStub.disconnect( this );
        
        super.onStop();
        
        // Passes the intent again, so the caller receives whatever Result was last set.
        setResult( Activity.RESULT_OK, resultIntent );
    }
    
    public void onServiceConnected( Messenger m )
    {
        // Builds a proxy from the service's messenger and registers this client's messenger with
        // it; the buttons' calls go through this proxy.
        downloaderService = DownloaderServiceMarshaller.CreateProxy( m );
        downloaderService.onClientUpdated( downloaderStub.getMessenger() );
    }
    
    /**
     * Maps each state to dashboard visibility, the cellular prompt, the progress-bar mode and the
     * pause button. STATE_COMPLETED returns early into verifyFiles and leaves the widgets as they
     * are.
     */
    public void onDownloadStateChanged( final int newState )
    {
        // Update our current state readout
        updateState( newState );
        
        boolean showDashboard = true;
        boolean showCellularPrompt = false;
        // Local flag that shadows the field; updatePauseButton at the end copies it into the
        // field.
        boolean paused = false;
        boolean indeterminate;
        
        switch( newState )
        {
            case IDownloaderClient.STATE_IDLE:
                indeterminate = true;
                break;
            case IDownloaderClient.STATE_CONNECTING:
            case IDownloaderClient.STATE_FETCHING_URL:
                indeterminate = true;
                break;
            case IDownloaderClient.STATE_DOWNLOADING:
                indeterminate = false;
                break;
            
            case IDownloaderClient.STATE_FAILED_CANCELED:
            case IDownloaderClient.STATE_FAILED:
            case IDownloaderClient.STATE_FAILED_FETCHING_URL:
            case IDownloaderClient.STATE_FAILED_UNLICENSED:
                // Failure states hide the dashboard and show the button as resume, without a
                // cellular prompt.
                paused = true;
                showDashboard = false;
                indeterminate = false;
                break;

            case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION:
            case IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION:
                showDashboard = false;
                paused = true;
                indeterminate = false;
                // Only these two states show the cellular approval view, whose button sets the
                // cellular flag and resumes.
                showCellularPrompt = true;
                break;
            
            case IDownloaderClient.STATE_PAUSED_BY_REQUEST:
                paused = true;
                indeterminate = false;
                break;
            
            case IDownloaderClient.STATE_PAUSED_ROAMING:
            case IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE:
                paused = true;
                indeterminate = false;
                break;
            
            case IDownloaderClient.STATE_COMPLETED:
            	verifyFiles();
            	return;

            default:
                // Unlisted states keep the dashboard visible with an indeterminate bar and count
                // as paused.
                indeterminate = true;
                showDashboard = true;
                paused = true;
                break;
        }

        int newDashboardVisibility = showDashboard ? View.VISIBLE : View.GONE;
        if( dashboardView.getVisibility() != newDashboardVisibility )
        {
            dashboardView.setVisibility( newDashboardVisibility );
        }
        
        int cellularVisibility = showCellularPrompt ? View.VISIBLE : View.GONE;

        if( approveCellularView.getVisibility()!= cellularVisibility )
        {
            approveCellularView.setVisibility( cellularVisibility );
        }
        
        progressBar.setIndeterminate( indeterminate );

        updatePauseButton(paused);
    }

    public void onDownloadProgress( DownloadProgressInfo progress )
    {
        progressAverageSpeed  .setText( getString( R.string.kilobytes_per_second, Helpers.getSpeedString( progress.mCurrentSpeed ) ) );
        progressTimeRemaining .setText( getString( R.string.time_remaining, Helpers.getTimeRemaining( progress.mTimeRemaining ) ) );

        // Byte counts are shifted right by 8 (divided by 256) to fit ProgressBar's int range.
        // Example: a total of 2,147,483,648 becomes a max of 8,388,608, and progress of
        // 1,073,741,824 becomes 4,194,304, half the bar.
        progressBar           .setMax( (int)(progress.mOverallTotal >> 8) );
        progressBar           .setProgress( (int)(progress.mOverallProgress >> 8 ) );
        // Long integer division truncates: 1,073,741,823 of 2,147,483,648 bytes shows 49%, not
        // 50%.
        progressAsPercentage  .setText( Long.toString( progress.mOverallProgress * 100 / progress.mOverallTotal ) + "%" );
        progressAsFraction    .setText( Helpers.getDownloadProgressString( progress.mOverallProgress, progress.mOverallTotal ) );
    }
    
    @Override
    protected void onDestroy()
    {
        this.cancelRequested = true;
        super.onDestroy();
    }
}
