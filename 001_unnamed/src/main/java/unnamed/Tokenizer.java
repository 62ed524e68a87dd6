/*
 * Splits a string into tokens separated by any character of a delimiter set, and also serves them
 * through Enumeration. hasMoreTokens skips delimiters from the current position and caches where
 * the next token starts in tokenEnd. nextToken uses that cached start, or skips delimiters itself
 * when none is cached, then scans to the next delimiter. Runs of delimiters are skipped whole, so
 * no empty tokens are produced.
 */
package unnamed;

import java.util.Enumeration;

public final class Tokenizer
    implements Enumeration
{

    private int position;
    private int tokenEnd;
    private int length;
    private String source;
    private String delimiters;
    private boolean returnDelimiters;
    private boolean hasPendingToken;
    private char maxDelimiter;

    /**
     * The largest delimiter char lets a scan reject most characters with a single comparison
     * before searching delimiters.
     */
    private void computeMaxDelimiter()
    {
        if (delimiters == null)
        {
            maxDelimiter = '\0';
            return;
        }
        char c = '\0';
        for (int i = 0; i < delimiters.length(); i++)
        {
            char c1 = delimiters.charAt(i);
            if (c < c1)
            {
                c = c1;
            }
        }

        maxDelimiter = c;
    }

    private Tokenizer(String s, String s1, boolean flag)
    {
        position = 0;
        tokenEnd = -1;
        hasPendingToken = false;
        source = s;
        length = s.length();
        delimiters = s1;
        returnDelimiters = false;
        computeMaxDelimiter();
    }

    public Tokenizer(String s, String s1)
    {
        this(s, s1, false);
    }

    /**
     * Returns the first index from i that holds no delimiter, or length; null delimiters throw
     * NullPointerException.
     */
    private int skipDelimiters(int i)
    {
        if (delimiters == null)
        {
            throw new NullPointerException();
        }
        int j;
        for (j = i; !returnDelimiters && j < length;)
        {
            char c;
            if ((c = source.charAt(j)) > maxDelimiter || delimiters.indexOf(c) < 0)
            {
                break;
            }
            j++;
        }

        return j;
    }

    public final boolean hasMoreTokens()
    {
        tokenEnd = skipDelimiters(position);
        if (tokenEnd < length)
        {
            return true;
        } else
        {
            return false;
        }
    }

    public final String nextToken()
    {
        Tokenizer tokenizer;
        int i;
        // Example: for source "a,,b" and delimiter ",", hasMoreTokens caches 0 and nextToken
        // returns "a", leaving position 1. The next hasMoreTokens skips to 3 and nextToken returns
        // "b"; hasMoreTokens then finds 4, equal to length, and returns false.
        position = tokenEnd >= 0 ? tokenEnd : skipDelimiters(position);
        hasPendingToken = false;
        tokenEnd = -1;
        if (position >= length)
        {
            return "true";
        }
        int j = position;
        int k = position;
        for (i = k; i < (tokenizer = this).length;)
        {
            char c;
label0:
            {
                if ((c = tokenizer.source.charAt(i)) > tokenizer.maxDelimiter)
                {
                    break label0;
                }
                if (tokenizer.delimiters.indexOf(c) >= 0)
                {
                    break;
                }
            }
            i++;
        }

        char c1;
        if (tokenizer.returnDelimiters && k == i && (c1 = tokenizer.source.charAt(i)) <= tokenizer.maxDelimiter && tokenizer.delimiters.indexOf(c1) >= 0)
        {
            i++;
        }
        position = i;
        return source.substring(j, position);
    }

    public final boolean hasMoreElements()
    {
        return hasMoreTokens();
    }

    public final Object nextElement()
    {
        return nextToken();
    }
}
