package com.torrazo.richclient;

import android.net.Uri;
import android.util.Xml;

import com.prirara.java.elemnts.StringUtils;
import com.torrazo.richclient.runtime.ExpressionList;
import com.torrazo.richclient.runtime.ValueSetter;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.FileUtils;
import com.torrazo.unipaas.management.tasks.TaskDefinitionParser;
import com.torrazo.unipaas.management.tasks.TaskKey;
import com.torrazo.util.SystemUtils;
import com.torrazo.util.Xml.XmlParser;

import java.util.Random;

import lombok.SneakyThrows;

/**
 * Holds the session URL and task id, and the static payload encoding that every session shares.
 */
public abstract class BaseSession {

    protected String url;
    protected long taskId;
    public abstract void launchWith(PendingWorkState pendingWorkState, ConnectionPhase connectionPhase, ValueSetter val);


    public abstract void disconnect();
	public abstract String resolveUrl(String urlFromUser, Task task, boolean isDll);
	public abstract byte[] readBytes(String urlFromUser, boolean s);

    /**
     * Read by both encodePayload and extractPayload. When false, both pass text through unchanged,
     * so the encoding and decoding sides must agree.
     */
    public static boolean encodingEnabled = true;

    // the current task key of the execution
    protected static TaskKey currentTask;

    public final long getTaskId() {
        return taskId;
    }

    /**
     * Returns no packet by default; ExecutionRunnable passes this value straight to startNewTask.
     */
    public ExpressionList getDataPacket() {
        return null;
    }

    private static Random random = new Random();

    /**
     * @param taskSize
     * @return a random offset from -1/2*sqrt(taskSize) to +1/2*sqrt(taskSize), limited to -48..47. -21 is never
     *         returned, so the leading packing character is never '<'.
     */
    private static int randomOffset(int taskSize) {
        // Example: taskSize 100 gives min -5 and max 5. Since nextDouble is below 1, the offset
        // falls in -5..4. A taskSize of 0 gives offset 0.
        int min = -48;
        int max = 47;

        double sqrtTaskSize = Math.sqrt(taskSize);
        if (-48 < (int) (-1.0 * sqrtTaskSize / 2.0)) {
            min = (int) (-1.0 * sqrtTaskSize / 2.0);
        }
        if (47 > (int) (sqrtTaskSize / 2.0)) {
            max = (int) (sqrtTaskSize / 2.0);
        }
        double unscaledRandom = random.nextDouble();
        int offset = (int) (unscaledRandom * (max - min)) + min;

        // 'Q' - 21 is '<' (81 - 21 = 60).
        if (offset == -21) {
            offset++;
        }
        return offset;
    }

    /* Extracts the payload written by encodePayload */
    public static String extractPayload(String xml, int payloadStartIndex, int payloadEndIndex) {

        // Returns the range as it is, with payloadEndIndex inclusive.
        if (!encodingEnabled) {
            return xml.substring(payloadStartIndex, payloadEndIndex + 1);
        }

        // skip whitespaces
        int iStartXml = skipWhitespace(xml, payloadStartIndex);

        // This character is 'Q' plus the offset chosen in encodePayload; whitespace before it is
        // skipped.
        char packing = xml.charAt(iStartXml - 1);

        // payloadEndIndex is the inclusive index of the trailing '_'. What lies between the
        // packing character and '_' must have the original length, because the column count is
        // derived from it.
        int iTaskInfoSize = payloadEndIndex - 1 - iStartXml + 1; // -1 for the trailing '_'
        if (iTaskInfoSize <= 0) // an empty payload ("Q_" or nothing at all)
            return "";

        // Calculate the number of columns
        int numcols = packing - 'Q' + (int) Math.sqrt(iTaskInfoSize);

        int secondIndex;
        char[] decodedPayload = new char[iTaskInfoSize];
        // The first diff columns hold low + 1 characters and the rest hold low. Example: "abcdefg"
        // with 3 columns was encoded as "adgbecf"; low is 2 and diff is 1, so rows read a-b-c and
        // d-e-f, then g, and the loop stops at 7.
        int low = iTaskInfoSize / numcols;
        int diff = (iTaskInfoSize % numcols);
        int decodedIndex = 0;
        for (int startingIndex = 0; decodedIndex < iTaskInfoSize; startingIndex++) {
            secondIndex = startingIndex;

            // secondIndex steps to the same row in the next column.
            for (int currentCol = 1; secondIndex < iTaskInfoSize && decodedIndex < iTaskInfoSize; currentCol++) {
                decodedPayload[decodedIndex++] = xml.charAt(iStartXml + secondIndex);
                secondIndex += low;
                if (currentCol <= diff) {
                    secondIndex++;
                }
            }
        }

        return new String(decodedPayload);
    }

    // skip whitespaces; returns the index after the packing character
    private static int skipWhitespace(String xml, int iStartXml) {
        while ((iStartXml < xml.length()) && (Character.isWhitespace(xml.charAt(iStartXml)))) {
            iStartXml++;
        }
        // Returns one past the first non-blank character, which is just past the packing
        // character.
        return iStartXml + 1;
    }

    // Decodes the payload between the MGDATA header and the last closing tag, or the whole text if there is no header.
    protected static String extractXmlData(String xml) {
        String headerEndMarker = "<xml id=\"MGDATA\">";
        int iEndHeader = xml.indexOf(headerEndMarker);
        if (iEndHeader != -1) {
            int payloadStartIndex = iEndHeader + headerEndMarker.length();
            String xmlHeader = xml.substring(0, payloadStartIndex);
            // The character right before the last '<' is passed as the payload end, so it must be
            // the '_', with no whitespace in between.
            int payloadEndIndex = xml.lastIndexOf("<");
            String xmlFooter = xml.substring(payloadEndIndex);
            return xmlHeader + extractPayload(xml, payloadStartIndex, payloadEndIndex - 1) + xmlFooter;
        } else {
            // With no header, the whole text is the payload and its last character is '_'.
            return extractPayload(xml, 0, xml.length() - 1);
        }
    }

    // Scrambles the payload by reading it column by column, prefixed by the packing character and followed by '_'.
    public static String encodePayload(String xml) {
        if (!encodingEnabled)
            return xml;

        int taskSize = xml.length();

        int offset = randomOffset(taskSize);

        // extractPayload recovers this count as packing - 'Q' + (int) sqrt(length). Any non-empty
        // text gets at least 1 column; length 0 gives 0 columns and the output "Q_".
        int numOfColumns = (int) Math.sqrt(taskSize) + offset;
        StringBuilder encodedPayload = new StringBuilder(taskSize + 1);
        char packing = (char) (offset + 'Q');
        encodedPayload.append(packing);
        // Read down the columns
        for (int currentCol = 0; currentCol < numOfColumns; currentCol++) {
            for (int i = currentCol; i < taskSize; i += numOfColumns) {
                encodedPayload.append(xml.charAt(i));
            }
        }
        encodedPayload.append('_');
        xml = encodedPayload.toString();

        return xml;
    }

    // update base url from the application uri and the URL field
    public void updateBaseUrl() {
        // reset current url
        setUrl(null);

        Uri uri = ClientApp.getInstance().getServerUri();
        int uriPort = uri.getPort();
        String urlField = ClientApp.getInstance().getUrlField();

        // getPort() is -1 when the URI has no port, and then no ':' is added.
        String portNum = (uriPort == -1) ? "" : ":" + uriPort;
        // An empty host leaves the URL null.
        if (uri.getHost().length() > 0) {
            // A URL field starting with http is the complete url
            if (urlField != null && StringUtils.startsWithIgnoreCase(urlField, "http")) {
                setUrl(urlField);
            } else
            // otherwise protocol + host + port + urlfield
            {
                setUrl(uri.getScheme() + "://" + uri.getHost() + portNum);

                // Added slash if required
                if (!getUrl().endsWith("/") && null != urlField && !urlField.startsWith("/"))
                    setUrl(getUrl() + "/");
                if (urlField != null)
                    setUrl(getUrl() + urlField);
            }
        }
    }

    /**
     * Updates the session URL from the given address and the URL field.
     * @param urlField - the address whose scheme, host and port are used
     */
    public void updateBaseUrlFrom(String urlField) {
        // reset current url
        setUrl(null);

        // Only the scheme, host and port come from this address; the path still comes from the
        // app's URL field.
        Uri uri = Uri.parse(urlField);
        int uriPort = uri.getPort();
        String urlField1 = ClientApp.getInstance().getUrlField();

        String portNum = (uriPort == -1) ? "" : ":" + uriPort;
        if (uri.getHost().length() > 0) {
            // A URL field starting with http is the complete url
            if (urlField1 != null && StringUtils.startsWithIgnoreCase(urlField1, "http")) {
                setUrl(urlField1);
            } else
            // otherwise protocol + host + port + urlfield
            {
                setUrl(uri.getScheme() + "://" + uri.getHost() + portNum);

                // Added slash if required
                if (!getUrl().endsWith("/") && null != urlField1 && !urlField1.startsWith("/"))
                    setUrl(getUrl() + "/");
                if (urlField1 != null)
                    setUrl(getUrl() + urlField1);
            }
        }
    }

    /**
     * Uses the NORMAL phase and no value setter.
     */
    public void launchWith(PendingWorkState pendingWorkState) {
        launchWith(pendingWorkState, ConnectionPhase.NORMAL, null);
    }

    public boolean isConnectable() {
        return ClientApp.connectionBlocked == false;
    }

    // The current task is found in the task catalog
    public boolean hasActiveTask() {
        // Returns false when no task key has been set.
        return currentTask != null
                && ClientApp.getInstance().getLocalManager().getApplication().getApplication().containsTask(currentTask);
    }

    /**
     * Copies the file resolved for fileName into a local file of the same name when their dates differ.
     * @param fileName
     * @return whether the local file exists
     */
    public final boolean ensureFileCached(String fileName, Task task) {
        // Precondition: task is not null.
        SystemUtils.requireTrue(task != null);
        // The local name is the text after the last backslash, or the whole name when there is
        // none.
        String localFileName = fileName.substring(fileName.lastIndexOf('\\') + 1);
        String physicalFilePath = resolveUrl(fileName, task, false);

        // An empty resolution skips the copy, and the result then reflects only an already
        // existing local file.
        if (!StringUtils.isNullOrEmpty(physicalFilePath)) {
            // The copy also runs when exactly one of the two dates is null.
            String fileDate = FileUtils.getFileDate(physicalFilePath);
            String destFileDate = FileUtils.getFileDate(localFileName);

            // Copy the file if the dates differ
            if (fileDate == null ? destFileDate != null : !fileDate.equals(destFileDate))
                FileUtils.copyFileSafely(physicalFilePath, localFileName, true, false);
        }

        if (FileUtils.fileOrDirExists(localFileName)) {
            return true;
        } else {
            return false;
        }
    }

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * The field is static, so this changes the current task for every session, not only this one.
	 */
	void setCurrentTask(final TaskKey currentTask) {
		BaseSession.currentTask = currentTask;
	}

	/**
	 * Checked exceptions from getBytes or from parsing propagate without being declared.
	 */
	@SneakyThrows
	public void sendXml(XmlParser xparse) {
		byte[] bytes = xparse.readElement().getBytes("UTF-8");
		// The adapter passes each task key the parser reports to setCurrentTask.
		TaskLoaderAdapter taskCreationListener = new TaskLoaderAdapter(this);
		TaskDefinitionParser definitionXmlParser = new TaskDefinitionParser(taskCreationListener);
		definitionXmlParser.parseXml(bytes);
	}
}
