package com.dallanex.kastlesdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;

import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.logging.KSLoggingUtil;
import com.dallanex.kastlesdk.logging.model.KSPDFDataModel;
import com.lowagie.text.pdf.PdfWriter;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Service class is responsible for the PDF job.
 */
public class KSPDFJobService extends JobIntentService {

    /**
     * Canonical name of this class; it is used as the tag for this class's logger calls and also
     * appears inside every info-line prefix written into the PDF.
     */
    private static final String tag = KSPDFJobService.class.getCanonicalName();

    /**
     * Enqueues the PDF export work.
     */
    public static void startExport( Context context ) {
            // onHandleWork acts only on this action string, so both places must use the same
            // value.
            Intent intent = new Intent("export_pdf");
            // JobIntentService expects one fixed job id per service class across every enqueue
            // call, so 1003 must stay constant.
            JobIntentService.enqueueWork( context, KSPDFJobService.class, 1003, intent );
    }

    /**
     * Provides the Log File.
     * @return log file.
     */
    private File getLogFile( Context context ) {
        // Reads from the directory under the given context's files dir, which differs from
        // getPdfPath, which uses this service's own files dir.
        String path =  context.getFilesDir() + KSLoggingConstants.FILE_PATH_DIRECTORY;
        return new File( path + File.separator + "log.txt" );
    }

    /**
     * Provides pdf file's path.
     * @return pdf file path
     */
    private String getPdfPath() {
        return getFilesDir() + File.separator + "Acme" + File.separator + "KSDKLogs.pdf";
    }

    /**
     * Creates PDF directory if not existed, else delete pdf if existed.
     */
    private void ensurePdfDirectory() {
        // If the directory already exists, only an old PDF is removed. Otherwise the directory is
        // created and no delete is attempted.
        File pdfDirectory = new File( KSLoggingConstants.PDF_FILE_DIRECTORY );
        if ( pdfDirectory.exists() )
            deleteExistingPdf( getPdfPath() );
        else{
            if ( pdfDirectory.mkdirs() )
                KSLogger.i( null, tag, "PDF Storage Directory Path Created Successfully" );
        }

    }

    /**
     * Provides information about Device.
     * @return returns details of the device.
     */
    private String getDeviceInfo() {
        return getLogPrefix() + KSLoggingUtil.getDeviceDetails();
    }

    /**
     * Provides information about the SDK.
     * @return returns sdk information
     */
    private String getSdkInfo() {
        return getLogPrefix() + KSLoggingUtil.getSdkDetails();
    }

    /**
     * Provides information about the App Version.
     * @return returns the app version
     */
    private String getAppVersionInfo() {
        return getLogPrefix() + KSLoggingUtil.getAppVersionDetails( getApplicationContext() );
    }

    /**
     * Provides information about the Android OS.
     * @return returns the OS information
     */
    private String getOsInfo() {
        return getLogPrefix() + KSLoggingUtil.getOsDetails( getApplicationContext() );
    }

    /**
     * Provides information about the Phone.
     * @return returns the phone information.
     */
    private String getPhoneInfo() {
        return getLogPrefix() + KSLoggingUtil.getPhoneDetails();
    }

    /**
     * Provides information about the Network.
     * @return returns the network information.
     */
    private String getNetworkInfo() {
        return getLogPrefix() + KSLoggingUtil.getNetworkDetails();
    }

    /**
     * Provides information about the Storage.
     * @return returns the storage information.
     */
    private String getStorageInfo() {
        return getLogPrefix() +  KSLoggingUtil.getStorageDetails();
    }

    /**
     * Provides information about the Battery.
     * @return returns the battery information.
     */
    private String getBatteryInfo() {
        return getLogPrefix() +  KSLoggingUtil.getBatteryDetails();
    }

    /**
     * Provides information about the Locale.
     * @return returns the locale information.
     */
    private String getLocaleInfo() {
        return getLogPrefix() + KSLoggingUtil.getLocaleDetails( getApplicationContext() );
    }

    /**
     * Provides information about the Display.
     * @return returns the display information.
     */
    private String getDisplayInfo() {
        return getLogPrefix() + KSLoggingUtil.getDisplayDetails();
    }

    /**
     * Provides the prefix of a log entry.
     * @return returns the date with current time.
     */
    private String getLogPrefix(){
        Calendar calendar = Calendar.getInstance();
        // A new formatter is built on each call because SimpleDateFormat instances must not be
        // shared across threads. The pattern gives a 12-hour clock with milliseconds and an AM/PM
        // marker.
        SimpleDateFormat format = new SimpleDateFormat( "dd-MMM-yyyy hh:mm:ss.SSS aaa" );

        return format.format( calendar.getTime() ) + "  : INFO : " + tag + " : ";
    }

    /**
     * Provides the separator placed between the content sections.
     * @return returns the separator for the content.
     */
    private String getSeparator() {
        // Produces two line breaks, a rule line, then two more line breaks. This visually divides
        // the log body from each info block.
        StringBuilder content = new StringBuilder();
        content.append( "\n\n" );
        content.append( "-----------------------------------***************----------------------------------------" );
        content.append( "\n" ).append( "\n" );

        return content.toString();
    }

    /**
     * Creates PDF file for the descriptive application logs.
     * @param context - context used to locate the log file.
     */
    public KSPDFDataModel generatePdf( Context context ){

        // Error code 1 means success only once a path is also set. Code 2 means there is no log
        // file, and code 3 means an exception occurred.
        KSPDFDataModel resultMessage = new KSPDFDataModel();
        resultMessage.setErrorCode( 1 );

        KSLogger.i( null, tag, "PDF Generation Start Time - " + System.currentTimeMillis() );
        // Flushes pending log entries to disk before the file is read, so that the PDF includes
        // the lines logged just above.
        KSLogger.saveLogsSynchronously();

        File logFile = getLogFile( context );

        // When no log file exists, no PDF is created and no directory work happens.
        if ( !logFile.exists() ){
            resultMessage.setErrorCode( 2 );
            return resultMessage;
        }

        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        String line;

        Document pdfDoc = null;

        try {
            fis = new FileInputStream( logFile );
            isr = new InputStreamReader( fis, "UTF-8" );
            br = new BufferedReader( isr );

            pdfDoc = new Document();
            String pdfPath = getPdfPath();

            // Must run before the FileOutputStream below opens pdfPath, so that the target
            // directory exists.
            ensurePdfDirectory();

            // Attaches the writer before pdfDoc.open(), so that every paragraph added afterwards
            // is written to pdfPath with the given encryption settings.
            PdfWriter.getInstance( pdfDoc ,new FileOutputStream( pdfPath ))
                    .setEncryption( "PDF_PASSWORD_PLACEHOLDER".getBytes(),"PDF_PASSWORD_PLACEHOLDER".getBytes(),2052,0 );

            pdfDoc.open();
            // Each log line becomes its own paragraph. An empty log file still yields a PDF that
            // contains only the info sections.
            while ( ( line = br.readLine() ) != null ) {
                pdfDoc.add( new Paragraph( line ) );
            }
            // The order of the sections is fixed: the log body first, then each info block, with
            // each block followed by a separator.
            pdfDoc.add( new Paragraph( getSeparator() ) );
            pdfDoc.add( new Paragraph( getAppVersionInfo() ) );
            pdfDoc.add( new Paragraph( getSeparator() ) );
            pdfDoc.add( new Paragraph( getOsInfo() ) );
            pdfDoc.add( new Paragraph( getSeparator() ) );
            pdfDoc.add( new Paragraph( getSdkInfo() ) );
            pdfDoc.add( new Paragraph( getSeparator() ) );
            pdfDoc.add( new Paragraph( getPhoneInfo() ) );
            pdfDoc.add( new Paragraph( getSeparator() ) );
            pdfDoc.add( new Paragraph( getBatteryInfo() ) );
            pdfDoc.add( new Paragraph( getSeparator() ) );
            pdfDoc.add( new Paragraph( getNetworkInfo() ) );
            pdfDoc.add( new Paragraph( getSeparator() ) );
            pdfDoc.add( new Paragraph( getDisplayInfo() ) );
            pdfDoc.add( new Paragraph( getSeparator() ) );
            pdfDoc.add( new Paragraph( getStorageInfo() ) );
            pdfDoc.add( new Paragraph( getSeparator() ) );
            pdfDoc.add( new Paragraph( getContextInfo() ) );
            pdfDoc.add( new Paragraph( getSeparator() ) );
            pdfDoc.add( new Paragraph( getSystemInfo() ) );
            pdfDoc.add( new Paragraph( getSeparator() ) );
            pdfDoc.add( new Paragraph( getLogSourceInfo() ) );
            pdfDoc.add( new Paragraph( getSeparator() ) );
            pdfDoc.add( new Paragraph( getLocaleInfo() ) );
            pdfDoc.add( new Paragraph( getSeparator() ) );
            pdfDoc.add( new Paragraph( getDeviceInfo() ) );
            pdfDoc.add( new Paragraph( getSeparator() ) );

            // Set only after every add has succeeded. On any exception the path stays unset and
            // the code becomes 3.
            resultMessage.setPath( pdfPath );

        } catch ( FileNotFoundException e ) {
            KSLogger.exception( null, tag,e );
            resultMessage.setErrorCode( 3 );
        } catch ( UnsupportedEncodingException e ) {
            KSLogger.exception( null, tag,e );
            resultMessage.setErrorCode( 3 );
        } catch ( IOException e ) {
            KSLogger.exception( null, tag,e );
            resultMessage.setErrorCode( 3 );
        } catch ( Exception e ) {
            KSLogger.exception( null, tag,e );
            resultMessage.setErrorCode( 3 );
        } finally {
            // The document is closed before the readers, and each reader close is guarded on its
            // own so that one failure does not skip the rest.
            if ( pdfDoc != null && pdfDoc.isOpen() )
                pdfDoc.close();

            if ( br != null) {
                try {
                    br.close();
                } catch ( IOException e ) {
                    KSLogger.exception( null, tag,e );
                }
            }

            if ( isr != null) {
                try {
                    isr.close();
                } catch ( IOException e ) {
                    KSLogger.exception( null, tag,e );
                }
            }

            if (fis != null) {
                try {
                    fis.close();
                } catch ( IOException e ) {
                    KSLogger.exception( null, tag,e );
                }
            }
        }

        KSLogger.i( null, tag, "PDF Generation End Time - " + System.currentTimeMillis() );
        return resultMessage;
    }

    @Override
    protected void onHandleWork( Intent intent ) {
        // Guards against a null action, which would otherwise throw on the equals call below.
        if ( intent.getAction() == null ) return;
        if ( intent.getAction().equals( "export_pdf" ) ){
            // Runs on JobIntentService's worker thread. The result is then handed to the main
            // thread in notifyImplementor.
            applyResultMessage( generatePdf( getApplicationContext() ) );
        }
    }

    /**
     * If already a pdf is created in the path then it will delete the previous one.
     */
    private void deleteExistingPdf( String pdfPath ) {
        File existingPdf = new File(pdfPath );
        if ( existingPdf.exists() ){
            // A failed delete is not logged. FileOutputStream later overwrites the file either
            // way.
            boolean isDeleted = existingPdf.delete();
            if ( isDeleted )
                KSLogger.i( null, tag, "Deleted Existing PDF File" );
        }
    }

    /**
     * Provides Information about the calling source.
     * @return returns the caller information.
     */
    public String getLogSourceInfo() {
        return getLogPrefix() + KSLoggingUtil.getLogSourceDetails();
    }

    private void applyResultMessage( KSPDFDataModel result ) {
        // Code 1 without a path falls through to the final else and reports the file error.
        if ( result.getErrorCode() == 1 &&
                !TextUtils.isEmpty( result.getPath())) {
            result.setMessage( getString( R.string.pdf_generate_no_error ));
        }else if ( result.getErrorCode() == 3 ) {
            result.setMessage( getString( R.string.pdf_generate_file_error ));
        }else if ( result.getErrorCode() == 2 ) {
            result.setMessage( getString( R.string.pdf_generate_no_data_error ));
        }else {
            result.setMessage( getString( R.string.pdf_generate_file_error ));
        }

        notifyImplementor( result );
    }

    /**
     * Provides Information about the caller context
     * @return Returns Information about the context.
     */
    public String getContextInfo() {
        return getLogPrefix() + KSLoggingUtil.getContextDetails( this );
    }

    /**
     * Provides Information about the system.
     * @return Returns Information about system.
     */
    public String getSystemInfo() {
        return getLogPrefix() + KSLoggingUtil.getSystemDetails( this );
    }

    /**
     * Notify Implementor about the PDF generation status
     * @param result - information like path, error code & message
     */
    private void notifyImplementor( KSPDFDataModel result ) {
        // Posts to the main looper so the host callback never runs on the worker thread.
        Handler mainHandler = new Handler( Looper.getMainLooper());
        mainHandler.post( new Runnable() {
            @Override public void run() {
                // The implementor is looked up when the post runs. If resetLogging has cleared it
                // by then, the result is dropped.
                KSLoggingImplementor loggingImplementor = DallanexManager.getInstance().getLoggingImplementor();
                if ( loggingImplementor != null )
                    loggingImplementor.onPdfGenerated( result );
            } } );
    }
}
