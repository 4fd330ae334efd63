package General;

import General.constants.FileFilterType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Copies from a source path that may contain masked directory names, expanding each masked segment
 * by reading its parent directory and recursing once per matching subdirectory.
 */
public class FilerWithMask {
    private String                 sourcePath;
    protected Dir                    source;
    protected Dir                    target;
    private FiledescFilter          filter;
    private TimeScale              startTime;
    private TimeScale              endTime;
    private Filer                    filer = new Filer();
    private String             dirSeparator = File.separator;
    private boolean                   done  = false;
    private List<String>            errors  = new ArrayList<>();
    private List<FileDesc>      vFileDesc;
    private FileDesc[]           fileDesc;
    private int                qtyOfCopied = 0;
    private int               qtyOfSkipped = 0;
    private List<Integer>   vIndOfNotCopied;
    private int[]            indOfNotCopied;
    private long                sizeCopied;   // Size copied in Bytes
    private long            totalInSeconds;   // In seconds

    public FilerWithMask(){
       this.source = new Dir();
       this.target = new Dir();
    }

    /**
     * Constructor
     * @param srcFullAddress source file or directory address
     * @param dstFullAddress destination file or directory address
     */
    public FilerWithMask(String srcFullAddress, String dstFullAddress){
        this(srcFullAddress, dstFullAddress, null);
    }

    /**
     * Constructor
     * @param srcFullAddress source file or directory address
     * @param dstFullAddress destination file or directory address
     * @param filter describes which files to to copy
     */
    public FilerWithMask(String srcFullAddress, String dstFullAddress, FiledescFilter filter){
        source          = new Dir(srcFullAddress);
        target          = new Dir(dstFullAddress);
        // Only the string constructor records the parsed path here; the no-argument constructor
        // leaves sourcePath null and filter unset.
        this.sourcePath = source.getParsedAddr().path;
        this.filter     = filter;
        this.filer      = new Filer(source, target);
    }

    /**
     * Constructor: creates an instance of this class
     * @param source source Dir
     * @param target target Dir
     */
    public FilerWithMask(Dir source, Dir target){
        this(source, target, null);
    }

    /**
     * Constructor: creates an instance of this class
     * @param source     source Dir
     * @param target     target Dir
     * @param startTime  allows to choose only these files which have date/time >= startTime
     */
    public FilerWithMask(Dir source, Dir target, TimeScale startTime){
        this(source, target, startTime, null);
    }

    /**
     * Constructor: creates an instance of this class
     * @param source     source Dir
     * @param target     target Dir
     * @param startTime  allows to choose only these files which have date/time >= startTime
     * @param endTime    allows to choose only these files which have date/time <= endTime
     */
    public FilerWithMask(Dir source, Dir target, TimeScale startTime, TimeScale endTime){
        // sourcePath is captured before setPath("") below clears the source Dir's path, because
        // copyIt rebuilds every concrete path from this saved value.
        this.sourcePath = source.getParsedAddr().path;
        this.source   = source;
        this.target   = target;
        // The filter taken from the source Dir is restored on it before each concrete copy, since
        // mask expansion replaces the Dir's filter with a directory filter.
        this.filter   = source.getFilter();
        this.startTime = startTime;
        this.endTime   = endTime;
        this.filer    = new Filer(source, target);
        this.source.setPath("");
    }

    /**
     * Copies file(s) from the source address to the target address with masks substitutions in paths.
     */
    public boolean copyFiles(){
        // All results are reset so that repeated calls report only the latest run.
        done          = false;
        vFileDesc     = new ArrayList<>(100);
        fileDesc      = new FileDesc[0];
        qtyOfCopied    = 0;
        qtyOfSkipped   = 0;
        errors         = new ArrayList<>();
        vIndOfNotCopied = new ArrayList<>();
        indOfNotCopied  = null;
        sizeCopied     = 0;
        totalInSeconds = 0;
        // FTP paths always use '/', whatever the local platform separator is.
        if (!source.isFTP) {
            dirSeparator = File.separator;
        }
        else {
            dirSeparator = "/";
        }
        // copyIt runs only if the FTP address parsed and the connection succeeded; otherwise the
        // connection errors become the result, and disconnect still runs in both cases.
        if ((!source.getParsedAddr().badFTPAddressSpecification) && filer.connect())
            copyIt(sourcePath, 0);
        else
           errors.addAll(filer.errors);
        filer.disconnect();
        // Lists are turned into arrays only after copying, so getFileDesc and getIndOfNotCopied
        // keep the previous run's arrays until done is set again.
        fileDesc = new FileDesc[vFileDesc.size()];
        for (int i=0; i < vFileDesc.size() ; i++){
            fileDesc[i] = vFileDesc.get(i);
        }
        indOfNotCopied = new int[vIndOfNotCopied.size()];
        for (int i=0; i < vIndOfNotCopied.size() ; i++){
            indOfNotCopied[i] = vIndOfNotCopied.get(i).intValue();
        }
        done = true;
        return getResult();
    }

    /**
     * Recursively expands masked directory segments starting at pos and returns false once a
     * nested copy aborts or a directory read fails.
     */
    private boolean copyIt(String path, int pos){
        boolean notAborted = true;
        // A result of 0 or -1 means no masked segment remains after pos, so the path is concrete
        // and gets copied directly.
        pos = getPosOfMaskedDir(path, pos);
        if (pos <= 0){
            source.setPath(path);
            source.setFilter(filter);
            // The filer reports not-copied indexes relative to its own file list, so they are
            // shifted by the number of entries collected before this copy to index into the
            // combined list.
            int prevSize = vFileDesc.size();
            filer.copyFiles();
            notAborted = !filer.isAborted();
            Collections.addAll(vFileDesc, source.getFileDesc());
            qtyOfCopied   += filer.getQtyOfCopied();
            qtyOfSkipped  += filer.getQtyOfSkipped();
            sizeCopied    += filer.getSizeCopied();
            totalInSeconds += filer.getTotalInSeconds();
            for (int i=0; i < filer.getIndOfNotCopied().length ; i++){
                vIndOfNotCopied.add(new Integer(prevSize + filer.getIndOfNotCopied()[i]));
            }
            errors.addAll(filer.errors);
            return notAborted;
        }
        // Some masked dir is present in path - copy separately each found dir
        String head = path.substring(0, pos);
        String tail;
        int nextSlash = path.indexOf(dirSeparator, pos);
        if (nextSlash < 0){
           nextSlash = path.length();
           tail      = "";
        }
        else
            tail = path.substring(nextSlash);
        // The masked segment becomes a directory filter that also carries the start and end time
        // bounds.
        FiledescFilter filter =
            createFiledescFilterByMask(
                path.substring(pos, nextSlash), startTime, endTime, true);
        // Read the parent dir, filtered by the mask of the masked dir
            source.setPath(path.substring(0, pos-1));
            source.setFilter(filter);
        pos = nextSlash + 1;
        if (source.readDir()){
            FileDesc[] fileDesc = source.getFileDesc();
            if (fileDesc != null){
                for (int i = 0; i < fileDesc.length; i++){
                    // Scanning resumes right after the substituted name, so masks earlier in the
                    // path are not examined again. Example: head "/a/" and name "x1" give pos 5.
                    if (!copyIt(head + fileDesc[i].name + tail, head.length() + fileDesc[i].name.length())) {
                        notAborted = false;
                        break;
                    }
                }
            }
        }
        else {
            errors.add(source.error);
            notAborted = false;
        }
        return notAborted;
    }

    /**
     * Returns the index just past the separator that precedes the first masked segment at or after
     * pos, or -1 when no segment is masked. Only segments after a separator are examined.
     */
    private int getPosOfMaskedDir (String path, int pos){
        int startPosOfMaskedDirectory = -1;
        for (int slashPos = path.indexOf(dirSeparator, pos);
             slashPos >= 0;
             slashPos = path.indexOf(dirSeparator, slashPos + 1)
            )
        {
               String item;
               int nextSlashPos = path.indexOf(dirSeparator, slashPos + 1);
               // A next separator at 0 is impossible after slashPos, so testing > 0 is enough to
               // tell whether more segments follow.
               if (nextSlashPos > 0)
                   item = path.substring(slashPos + 1, nextSlashPos);
               else
                   item = path.substring(slashPos + 1);
               if (isMasked(item)){
                   startPosOfMaskedDirectory = slashPos + 1;
                   break;
                }
        }
        return startPosOfMaskedDirectory;
    }

/**
 * The given string is analyzed to contain a masked substring enclosed in [] or <> or containing * or ?
 * The target string is recognised as masked even if there is a symbol which prevents a candidate
 * masked substring to become really masked
 * @param item a substring to examine
 * @return true if a masked substring has been recognised, false otherwise
 */
          private boolean isMasked(String item) {
          final char OPEN_SQUARE_BRACKET  = '[';
          final char CLOSE_SQUARE_BRACKET = ']';
          final char OPEN_ANGULAR_BRACKET = '<';
          final char CLOSE_ANGULAR_BRACKET= '>';
          final char ANY_SYMBOL           = '?';
          final char ANY_NUMBER_OF_SYMBOLS= '*';
          boolean result = false;
          int pos;
          if (item != null){
              // A bracket pair counts only when the closing bracket comes after the opening one;
              // "a>b<" is not masked by angle brackets.
              pos    = item.indexOf(OPEN_ANGULAR_BRACKET);
              result = (pos >= 0) && (item.indexOf(CLOSE_ANGULAR_BRACKET, pos) >= 0);
              if (!result){
                 pos    = item.indexOf(OPEN_SQUARE_BRACKET);
                 result = (pos >= 0) && (item.indexOf(CLOSE_SQUARE_BRACKET, pos) >= 0);
              }
              if (!result)
                  result = (item.indexOf(ANY_NUMBER_OF_SYMBOLS) >= 0) || (item.indexOf(ANY_SYMBOL) >= 0);
          }
          return result;
      }

    /**
     * Creates instance of class FiledescFilter using given file name mask.
     * The given string is analyzed to contain masked substrings enclosed in [] or <> or containing * or ?
     * @param maskedItem file/dir  name which can contain masked symbols
     * @param copyFrom   allows to choose only these files which have date/time >= copyFrom
     * @param copyTo     allows to choose only these files which have date/time <= copyTo
     * @param isDir      true if maskedItem must be treated as directory, false otherwise
     * @return instance of class FiledescFilter, never null
     */
    public static FiledescFilter createFiledescFilterByMask (String maskedItem, TimeScale copyFrom, TimeScale copyTo, boolean isDir) {
        final char OPEN_SQUARE_BRACKET   = '[';
        final char CLOSE_SQUARE_BRACKET  = ']';
        final char OPEN_ANGULAR_BRACKET  = '<';
        final char CLOSE_ANGULAR_BRACKET = '>';
        final char OPEN_BRACKET          = '(';
        final char CLOSE_BRACKET         = ')';
        final char ANY_SYMBOL            = '?';
        final char ANY_NUMBER_OF_SYMBOLS = '*';
        FiledescFilter filter = null;
        MaskStringFilter maskStringFilter = null;
        List<Mask> lstMask = new ArrayList<>();
        int indOfDateMask = -1;
        int seq = 0;
        int pos = 0;
        String exact = "";  // Accumulated literal characters
        char c;
        int tmpPos;
        boolean specialSymbol = false;
        int len = 1;
        //  Compile given masked string to list of masks for each separate part of masked string
        while (pos < maskedItem.length()){
            specialSymbol = false;
            c             = maskedItem.charAt(pos);
            len           = 1;
           switch (c){
           // "[a,b,c]" matches any one of the comma-separated literals. An unmatched '[' is kept
           // as a literal character.
           case OPEN_SQUARE_BRACKET:
               tmpPos = maskedItem.indexOf(CLOSE_SQUARE_BRACKET, pos);
               if (tmpPos >= 0){
                 specialSymbol  = true;
                 len            = tmpPos - pos + 1;
                 if (!exact.equals("")){
                     lstMask.add(MaskBuilder.exactSymbolsMask(exact));
                     exact = "";
                     seq++;
                 }
                 // StringTokenizer skips empty tokens, so "[a,,b]" gives two alternatives and "[]"
                 // gives none.
                 StringTokenizer tok = new StringTokenizer(maskedItem.substring(pos+1, tmpPos), ",");
                 List <Mask> lstCaseMask = new ArrayList<>();
                 Mask[] aCaseMask;
                 while (tok.hasMoreTokens()){
                     lstCaseMask.add(MaskBuilder.exactSymbolsMask(tok.nextToken()));
                 }
                 aCaseMask = lstCaseMask.toArray(new Mask[lstCaseMask.size()]);
                 lstMask.add(MaskBuilder.anyOfLegalMasksMask(aCaseMask));
                 seq++;
               }
               break;
           case OPEN_ANGULAR_BRACKET:
               tmpPos = maskedItem.indexOf(CLOSE_ANGULAR_BRACKET, pos + 1);
               if (tmpPos >= 0){
                 len           = tmpPos - pos + 1;
                 specialSymbol = true;
                 if (!exact.equals("")){
                     lstMask.add(MaskBuilder.exactSymbolsMask(exact));
                     exact = "";
                     seq++;
                 }
                 // "<>" (len 2) is consumed with no mask added. Any longer angle group becomes the
                 // date mask, and only the last one is remembered for date filtering.
                 if (len > 2){  // Date mask is present
                     lstMask.add(MaskBuilder.dateByMask(maskedItem.substring(pos+1, tmpPos)));
                     indOfDateMask = seq;
                     seq++;
                 }
               }
               break;
           case ANY_NUMBER_OF_SYMBOLS:
               specialSymbol = true;
               if (!exact.equals("")){
                   lstMask.add(MaskBuilder.exactSymbolsMask(exact));
                   seq++;
                   exact = "";
               }
               // "*(abc)" repeats the literal "abc" any number of times. With an empty "*()" or no
               // closing bracket, '*' matches anything and the '(' stays to be read as a literal.
               if (pos < maskedItem.length() - 1 && maskedItem.charAt(pos+1) == OPEN_BRACKET){
                   // Check if there is mask of exact source set
                   int openBracketPos  = pos + 1;
                   int closeBracketPos = maskedItem.indexOf(CLOSE_BRACKET, openBracketPos);
                   if (closeBracketPos >= 0 && closeBracketPos - openBracketPos > 1){
                       len = closeBracketPos - pos + 1;
                       lstMask.add(MaskBuilder.anyNumberOfMaskMask(false, MaskBuilder.exactSymbolsMask(maskedItem.substring(pos+2, closeBracketPos))));
                   }
                   else {
                       lstMask.add(MaskBuilder.anyNumberOfAnySymbolsMask(false));
                   }
               }
               else {
                   lstMask.add(MaskBuilder.anyNumberOfAnySymbolsMask(false));
               }
               seq++;
               break;
           case ANY_SYMBOL:
               specialSymbol = true;
               // A run of '?' becomes a single mask for exactly that many characters; "???" gives
               // len 3.
               for (tmpPos = pos + 1;
                    (tmpPos < maskedItem.length()) && maskedItem.charAt(tmpPos) == ANY_SYMBOL;
                   )
               tmpPos++;
               len = tmpPos - pos;
               if (!exact.equals("")){
                   lstMask.add(MaskBuilder.exactSymbolsMask(exact));
                   exact = "";
                   seq++;
               }
               lstMask.add(MaskBuilder.exactNumberOfAnySymbolsMask(len));
               seq++;
               break;
           }
           pos += len;
           if (!specialSymbol){
               exact += c;
           }
        }

        if (!exact.equals("")){
            lstMask.add(MaskBuilder.exactSymbolsMask(exact));
            exact = "";
            seq++;
        }

        Mask[] aMask = lstMask.toArray(new Mask[lstMask.size()]);
        // With a date mask, names are filtered by the date they encode, using the copyFrom and
        // copyTo bounds.
        if (indOfDateMask >= 0)
           maskStringFilter = new DateMaskStringFilter(
                 DateMask.createDateMask(aMask, indOfDateMask), copyFrom, copyTo);
        else
           maskStringFilter = new MaskStringFilter(aMask);
        filter = new FiledescFilter(
            maskStringFilter, (isDir)? FileFilterType.TYPE_DIR : FileFilterType.TYPE_FILE);
        return filter;
    }

    /**
     * Query - was whole requested copying procedure successful
     * @return true if all requested copying procedures were successfull, false otherwise
     */
    public boolean getResult(){
        // Success needs the run to have finished and to have collected no errors.
        if (done && (errors == null || errors.size() == 0))
            return true;
        else
            return false;
    }

    /**
     * Query - list of error messages collected during copying
     * @return list of error messages
     */
    public List<String> getErros(){
        return errors;
    }

    /**
     * Before copying processing is done this method returns null (zero length array).
     * After copying is done this method return not null array of FileDesc elements
     * @return array of file descriptions for all copied files in target dir
     */
    public FileDesc[] getFileDesc(){
        return fileDesc;
    }

    /**
     * Returns the quantity of copied files in successful copying
     * @return quantity of copied files
     */
    public int getQtyOfCopied(){
        return qtyOfCopied;
    }

    /**
     * Returns the quantity of skipped files
     * @return quantity of skipped files
     */
    public int getQtyOfSkipped(){
        return qtyOfSkipped;
    }

    /**
     * Before copying processing is done this method returns null.
     * After copying is done this method returns not null array of integers - indexes
     * of not copied files in fileDesc[].
     *
     * @return array of ints - indexes of not copied files in fileDesc[]
     */
    public int[] getIndOfNotCopied(){
        return indOfNotCopied;
    }

    /**
     * Returns size in bytes of all copied files in Target Dir.
     * @return total size of copied files
     */
    public long getSizeCopied(){
        return sizeCopied;
    }

    public long getTotalInSeconds(){
        return totalInSeconds;
    }
}
