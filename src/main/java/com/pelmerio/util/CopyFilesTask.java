/*
 * Copies a file, a directory tree or an input stream to a destination on a background thread while
 * a progress dialog shows bytes copied against the total. The caller sets a source file or input
 * stream, a destination, and optionally a title and listener, then executes the task. onPreExecute
 * sizes the source and shows the dialog, and doInBackground copies while publishing progress.
 * onProgressUpdate reads the shared byte counters, not published values. onPostExecute closes the
 * dialog and hands the listener true, or false when the copy threw.
 */
package com.pelmerio.util;

import android.content.Context;
import android.os.AsyncTask;

import com.pelmerio.app.PreloaderDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CopyFilesTask extends AsyncTask<Void, Integer, Boolean>{
    private File source;
    private File destination;

    private InputStream inputStreamSource;

    /**
     * Sum of the sizes to copy, set on the UI thread before the copy starts.
     */
    private long totalBytes = 0;
    // Written by the background thread and read by the UI thread.
    private volatile long byteCount = 0;

    private Context context;
    private PreloaderDialog preloader;
    private OnTaskListener onTaskListener = null;
    private String title = null;

	public CopyFilesTask(Context context) {
	    this.context = context;
		// The dialog is built here but shown only in onPreExecute.
		preloader = new PreloaderDialog(context);
	}

	/**
	 * Escrever o arquivo de destino. Ele deve ser um arquivo e não uma pasta.
	 * @param sourceFile
	 * @param destinationFile
	 * @throws IOException
	 * @throws InterruptedException 
	 */
	private void writeFile(File sourceFile, File destinationFile) throws IOException, InterruptedException{
        // A set input stream replaces every source file, and the first write consumes and closes
        // it.
        // Both streams are closed when the copy ends, a failed one included.
        try (InputStream in = inputStreamSource != null ? inputStreamSource : new FileInputStream(sourceFile);
		     OutputStream out = new FileOutputStream(destinationFile)) {
		
			byte[] buffer = new byte[4096];
			
			int readBytes = 0;
			
			// A read of zero or -1 ends the loop; each chunk adds to the shared counter and
			// triggers a progress refresh.
			while ((readBytes = in.read(buffer)) > 0){
			    out.write(buffer, 0, readBytes);

			    byteCount += readBytes;
			    this.publishProgress();
			}
			
			out.flush();
		}

        // One more refresh after the streams close, so the dialog also updates for an empty file,
        // where the loop never runs.
        this.publishProgress();
	}

	/**
	 * Copiar os arquivos
	 * @param sourceFile
	 * @param destinationFile
	 * @throws IOException
	 * @throws InterruptedException 
	 */
	private void copyFiles(File sourceFile, File destinationFile) throws IOException, InterruptedException{
        // A null source with a stream set copies the stream to the destination as a single file.
        if((sourceFile == null && inputStreamSource != null) || sourceFile.isFile()){
            this.writeFile(sourceFile, destinationFile);
        } else if(sourceFile.isDirectory()){
            // Missing destination folders, parents included, are created before the children are
            // copied.
            if(!destinationFile.isDirectory())
                destinationFile.mkdirs();
		
            File[] files = sourceFile.listFiles();
            if (files == null) {
                throw new IOException("Cannot list " + sourceFile);
            }
            
            for(File file : files){
                // Subfolders recurse into a matching path under the destination; entries that are
                // neither file nor folder are skipped.
                if(file.isDirectory()){
                    this.copyFiles(file, new File(destinationFile.getPath() + "/" + file.getName()));
                }else if(file.isFile()){
                    this.writeFile(file, new File(destinationFile.getPath() + "/" + file.getName()));
                }
            }
        } else {
            // A missing source fails the copy, so the listener is told false.
            throw new FileNotFoundException(sourceFile.getPath());
        }

    }

    private void calculateTotalSize(File sourceFile, boolean byPassReset) throws FileNotFoundException {
        // Recursive calls pass true so nested folders add to the running total instead of clearing
        // it: a folder with a 100-byte file and a subfolder holding a 50-byte file totals 150.
        if(!byPassReset) {
            totalBytes = 0;
            byteCount = 0;
        }

        if(sourceFile == null && inputStreamSource != null) {
            try {
                // available() gives the bytes readable without blocking, which need not be the
                // whole stream.
                totalBytes = inputStreamSource.available();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return;
        }

        // This aborts only the sizing. onPreExecute catches it and still shows the dialog, and the
        // copy then fails and reports false.
        if (!sourceFile.exists()) {
            throw new FileNotFoundException();
        }

        if (sourceFile.isDirectory()) {
            File[] files = sourceFile.listFiles();
            if (files == null) {
                throw new FileNotFoundException(sourceFile.getPath());
            }

            for (File file : files) {
                if(file.isDirectory()){
                    this.calculateTotalSize(file, true);
                } else if(file.isFile()){
                    totalBytes += file.length();
                }
            }
        } else if (sourceFile.isFile()) {
            totalBytes += sourceFile.length();
        }
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
		boolean retorno = true;

        // An I/O or interrupt failure stops the copy midway and makes the result false; files
        // already written stay in place.
        try {
            this.copyFiles(source, destination);
        } catch (IOException e) {
            retorno = false;
            e.printStackTrace();
        } catch (InterruptedException e) {
            retorno = false;
            e.printStackTrace();
        }

		return retorno;
	}
	
	@Override
    protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);

        preloader.close();

        if(onTaskListener != null){
            onTaskListener.onCompleted(result);
        }
    }
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// A null title falls back to the string StringUtils returns for "copying_files".
		preloader.setTitle(title != null ? title : StringUtils.getStringByResID(context, "copying_files"));
		
		try {
			this.calculateTotalSize(source, false);
			// Shows zero of the total, since the counter was just reset.
			preloader.setProgress(byteCount, totalBytes);
			preloader.setCounter(android.text.format.Formatter.formatFileSize(context, byteCount) + "/" + android.text.format.Formatter.formatFileSize(context, totalBytes));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		preloader.show();
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);

        preloader.setProgress(byteCount, totalBytes);
        preloader.setCounter(android.text.format.Formatter.formatFileSize(context, byteCount) + "/" + android.text.format.Formatter.formatFileSize(context, totalBytes));
	}
	
	public File getSource() {
		return source;
	}
	
	/**
	 * The string setters wrap the path in a File; setting a source doesn't clear a stream set
	 * earlier, which still takes precedence when copying.
	 */
	public void setSource(String source) {
		this.source = new File(source);
	}
	
	public File getDestination() {
		return destination;
	}
	
	public void setDestination(String destination) {
		this.destination = new File(destination);
	}
	
	public void setSource(File source) {
		this.source = source;
	}
	
	public void setDestination(File destination) {
		this.destination = destination;
	}

    public InputStream getInputStreamSource() {
        return inputStreamSource;
    }

    public void setInputStreamSource(InputStream inputStreamSource) {
        this.inputStreamSource = inputStreamSource;
    }

    public void setOnTaskListener(OnTaskListener onTaskListener) {
        this.onTaskListener = onTaskListener;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public interface OnTaskListener {
        void onCompleted(boolean result);
	}
}
