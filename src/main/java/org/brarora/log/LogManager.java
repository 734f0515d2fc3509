/*
 * Sends log messages to the shared Log helper and decides for each category whether they go to
 * standard output, to a file, or both. Each category name (action, access, exception, view,
 * memory) is looked up as a child of the Freedom configuration node, and the child's "out" and
 * "file" values set the two flags. A category with no child node has both outputs enabled.
 */
package org.brarora.log;

import org.brarora.common.log.Log;
import org.brarora.data.ml.Freedom;

public class LogManager
{
    private String _userId;
    /**
     * Configuration tree whose children are picked by category name and hold the "out" and "file"
     * settings.
     */
    private Freedom _logNode;

    /**
     * The user id stays null until setUserId is called.
     */
    public LogManager(Freedom logNode)
    {
        this(logNode, null);
    }

    public LogManager(Freedom logNode, String userId)
    {
        _logNode = logNode;
        _userId = userId;
    }

    /*
     * getters
     */
    public String getUserId()
    {
        return _userId;
    }

    /*
     * setters
     */
    public void setUserId(String userId)
    {
        _userId = userId;
    }

    /*
     * logNode operations
     */
    public Freedom getLogNode()
    {
        return _logNode;
    }

    public Freedom getLogNode(String node)
    {
        Freedom logNode = getLogNode();
        // A null result is passed back as is, and isLogMode reads it as "log everywhere".
        Freedom target = logNode.selectOne(node);
        if (target == null)
        {
            return null;
        }
        return target;
    }

    public void action(Object log)
    {
        Log.action(log, isActionOut(), isActionFile());
    }

    public void access(Object log)
    {
        Log.action(log, isAccessOut(), isAccessFile());
    }

    public void exception(Object log)
    {
        Log.exception(log, isOutMode("exception"), isFileMode("exception"));
    }

    public void view(Object log)
    {
        Log.exception(log, isOutMode("view"), isFileMode("view"));
    }

    public void memory()
    {
        memory("");
    }

    public void memory(Object log)
    {
        // Puts the current memory reading from Log and a space before the message, so memory()
        // logs just the reading and a trailing space.
        Log.exception(Log.getMemory() + " " + log, isOutMode("memory"), isFileMode("memory"));
    }

    /*
     * logMode
     */
    public boolean isActionOut()
    {
        return isOutMode("action");
    }

    public boolean isActionFile()
    {
        return isFileMode("action");
    }

    public boolean isAccessOut()
    {
        return isOutMode("access");
    }

    public boolean isAccessFile()
    {
        return isFileMode("access");
    }

    public boolean isFileMode(String node)
    {
        return isLogMode(node, "file");
    }

    public boolean isOutMode(String node)
    {
        return isLogMode(node, "out");
    }

    /*
     * logMode(private)
     */
    private boolean isLogMode(String node, String key)
    {
        Freedom logNode = getLogNode(node);

        // With no node for the category, logging defaults to on for both outputs.
        if (logNode == null)
        {
            return true;
        }

        String logKey = logNode.get(key);

        // Only the exact string "true" turns an output on, so null, "TRUE" or "yes" all give
        // false.
        if ("true".equals(logKey))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
