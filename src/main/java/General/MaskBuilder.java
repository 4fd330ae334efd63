package General;

import java.util.ArrayList;
import java.util.List;

public class MaskBuilder {
    /**
     * Builds a mask that matches an exact sequence of symbols and triggers, returns it's length
     * if the string starts with exactly the mask's "pattern" and returns -1 otherwise.
     * If mask is empty it returns always 0.
     *
     * @param	exactMask	symbols we want to match with input string
     * @return	Mask
     */
    public static Mask exactSymbolsMask(String exactMask) {
        return exactSymbolsMask(exactMask, false);
    }

    public static final Mask exactSymbolsMask(String exactMask, boolean insensitive) {
        if (!insensitive) {
            return new Mask(new ExactSymbolsMaskInterface(exactMask));
        } else {
            return new Mask(new InsensitiveExactSymbolsMaskInterface(exactMask));
        }
    }

    static final class ExactSymbolsMaskInterface extends MaskInterface {
        private String exactMask = null;

        ExactSymbolsMaskInterface(String exactMask) {
            super();
            this.exactMask = exactMask; }

        public int firstMatch(String str) {
            int len = -1;
            // An empty mask matches every string with length 0, because every string starts with
            // "".
            if(str.startsWith(exactMask))
                len = exactMask.length();
            return len;
        }

        /**
         * A literal has only one way to match, so there is never a second alternative.
         */
        public int nextMatch(String str) {
            return -1;
        }
    }

    /**
     * Builds a mask that matches an exact sequence of symbols, none-case-sensitive,
     * which does not change with triggers. Input string is matched against mask, i.e.
     * start of input string should contain exact sequence.
     *
     * @param 	exactMask		exact sequence of symbols we want to mask
     * @return Mask				the desired mask
     */
    public static Mask insensitiveExactSymbolsMask(String exactMask) {
        return new Mask(new InsensitiveExactSymbolsMaskInterface(exactMask));
    }

    static final class InsensitiveExactSymbolsMaskInterface extends MaskInterface {
        private String exactMask = null;
        private int length;

        InsensitiveExactSymbolsMaskInterface(String exactMask) {
            super();
            // The stored mask is lowercased once. The length is taken from the constructor
            // argument before lowercasing.
            this.exactMask = exactMask.toLowerCase();
            this.length = exactMask.length();
        }

        public int firstMatch(String str) {
            int len = -1;
            // Matching compares lowercase forms of the input prefix and of the mask. The length
            // check guards the substring call on inputs shorter than the mask.
            if (length <= str.length() && exactMask.equals(str.substring(0,length).toLowerCase())) {
                len = exactMask.length();
            }
            return len;
        }

        public int nextMatch(String str) {
            return -1;
        }
    }

    /**
     * Builds a mask that matches exactly the given number of any symbols.
     *
     * @param 	number				the exact number of the symbols
     * @return Mask					the desired mask
     */
    public static Mask exactNumberOfAnySymbolsMask(int number) {
        return new Mask(new ExactNumberOfAnySymbolsMaskInterface(number));
    }

    static final class ExactNumberOfAnySymbolsMaskInterface extends MaskInterface {
        private int number = -1;

        ExactNumberOfAnySymbolsMaskInterface(int number) {
            super();
            this.number= number; }

        public int firstMatch(String str) {
            int len = -1;
            // Matches exactly number symbols of any kind when at least that many remain. For
            // example, number 3 on "ab" gives -1.
            if(str.length()>=number) len=number;
            return len;
        }

        public int nextMatch(String str) {
            return -1;
        }
    }

    /**
     * Builds a mask that matches any number of any symbols.
     *
     * @param 	oneAtLeast			number is 1 at least if not 0 at least
     * @return Mask					the desired mask
     */
    public static Mask anyNumberOfAnySymbolsMask(boolean oneAtLeast) {
        return new Mask(new AnyNumberOfAnySymbolsMaskInterface(oneAtLeast));
    }

    static final class AnyNumberOfAnySymbolsMaskInterface extends MaskInterface {
        private boolean oneAtLeast = false;
        private int count = 0;

        AnyNumberOfAnySymbolsMaskInterface(boolean oneAtLeast) {
            super();
            this.oneAtLeast = oneAtLeast; }

        /**
         * Counts one more symbol on each call, from 0 or 1 up to the input length. After that it
         * returns -1, while count keeps growing.
         */
        public int firstMatch(String str) {
            count = 0;
            if(!oneAtLeast)
                return count;
            else
                return nextMatch(str);
        }

        public int nextMatch(String str) {
            int len = -1;
            // count is not reset when it overshoots. Every further call keeps returning -1 until
            // firstMatch runs again.
            count++;
            if(str.length()>=count) len=count;
            return len;
        }
    }

    /**
     * Builds a mask that matches a single symbol if it belongs to preset list of
     * symbols, otherwise returns -1.
     *
     * @param 	givenSymbols	list of symbols the specified criteria
     * @return Mask
     */
    public static Mask anyOfLegalSymbolsMask(String givenSymbols) {
        return exactNumberOfLegalSymbolsMask(1, givenSymbols);
    }

    /**
     * Builds a mask that matches any of the given masks.
     *
     * @param 	mask		the masks to check
     * @return Mask			the interface with the specified order of masks
     */
    public static Mask anyOfLegalMasksMask(Mask[] mask) {
        return new Mask(new AnyOfLegalMasksMaskInterface(mask));
    }

    static final class AnyOfLegalMasksMaskInterface extends MaskInterface {
        Mask[] mask = null;
        int matched = -1;
        int count = 0;
        boolean firstMatchDone = false;
        boolean allDone = false;

        AnyOfLegalMasksMaskInterface(Mask[] mask) {
            super();
            this.mask = new Mask[mask.length];
            for(int i=0;i<mask.length;i++) {
                this.mask[i] = mask[i];
            }
        }

        public int firstMatch(String str) {
            count = 0;
            firstMatchDone = false;
            allDone = false;
            return nextMatch(str);
        }

        /**
         * Tries the masks in array order and returns the first one that matches. The first sweep
         * calls firstMatch on every mask. Later sweeps call nextMatch, so each mask can offer
         * longer alternatives. matched keeps the index of the mask that produced the returned
         * length.
         */
        public int nextMatch(String str) {
            matched = -1;
            int len = -1;
            if(allDone)
                return len;
            boolean fullPass = false;
            while(true) { // TODO: while(true) looks dangerous. Is there a better way?
                if(count==0)
                    fullPass = true;
                else
                    fullPass = false;
                while(count<mask.length) {
                    if(firstMatchDone)
                        len = mask[count].nextMatch(str);
                    else
                        len = mask[count].firstMatch(str);
                    count++;
                    if(len>=0) break;
                }
                if (len >= 0)
                    matched = count - 1;
                // The sweep stopped partway through the array because a mask matched. The next
                // call resumes with the mask after it.
                if (count < mask.length)
                    break;
                count = 0;
                if (len >= 0) {
                    firstMatchDone = true;
                    break;
                }
                // The first sweep through firstMatch found nothing. It switches to nextMatch and
                // sweeps again. For masks whose firstMatch already failed, that second sweep
                // returns -1.
                if (!firstMatchDone) {
                    firstMatchDone = true;
                    continue;
                }
                // A sweep that began at mask 0 and ran to the end without any match means every
                // alternative is used up. From then on, every call returns -1.
                if (fullPass) {
                    allDone = true;
                    break;
                }
            }
            return len;
        }

        public int getMatched() { return matched; }

        /**
         * To make class clonable we need to re-create all inner class instances
         *
         * @return The clone of the instance
         */
        public Object clone() {
            // Copies each child mask, so the clone and the original keep separate match state.
            // Cloning a combined mask therefore yields independent matchers.
            AnyOfLegalMasksMaskInterface cloned = (AnyOfLegalMasksMaskInterface)super.clone();
            cloned.mask = new Mask[mask.length];
            for(int i=0;i<mask.length;i++) {
                cloned.mask[i] = (Mask)mask[i].clone();
            }
            return cloned;
        }
    }

    //
    // ************************ Date Masks Stuff ***********************
    //

    /** <b>Match date based on the set of masks of different types given by the array.</b><br>
     * <br>
     * <b>Usage Examples:</b><br>
     * DateMask dates = MaskBuilder.anyOfLegalDateMasksDateMask(new DateMask[]{
	 *					MaskBuilder.dateByMask("MMDDYYYY"),
	 *					MaskBuilder.dateByMask("Y5Q")});<br>
     *
     * @param masks - array of masks to chose from
     * @return DateMask
     */
    public static DateMask anyOfLegalDateMasksDateMask(DateMask[] masks) {
        // The combined matcher reports the index of the alternative that matched. Each extractor
        // delegates to that DateMask and returns -1 when nothing has matched yet.
        final AnyOfLegalMasksMaskInterface m = new AnyOfLegalMasksMaskInterface(masks);
        return new DateMask(m) {
            protected int extractYear()
            	{ int ind = m.getMatched(); if (ind >= 0) return masks[ind].extractYear(); else return -1; } 
            protected int extractMonth()
            	{ int ind = m.getMatched(); if (ind >= 0) return masks[ind].extractMonth(); else return -1; } 
            protected int extractDayOfMonth()
           		{ int ind = m.getMatched(); if (ind >= 0) return masks[ind].extractDayOfMonth(); else return -1; } 
            protected int extractDayOfYear()
        		{ int ind = m.getMatched(); if (ind >= 0) return masks[ind].extractDayOfYear(); else return -1; } 
           protected int extractHour()
            	{ int ind = m.getMatched(); if (ind >= 0) return masks[ind].extractHour(); else return -1; }
            protected int extractMinute()
            	{ int ind = m.getMatched(); if (ind >= 0) return masks[ind].extractMinute(); else return -1; }
            protected int extractSecond()
            	{ int ind = m.getMatched(); if (ind >= 0) return masks[ind].extractSecond(); else return -1; } 
        };
    }

    /**
     * Builds a mask that matches an exact number of characters from the given alphabet,
     * such as digits, capital letters, non-capital letters, special characters.
     *
     * @param 	len				length of the qtring to search
     * @param 	legalSymbols	list of symbols
     * @return Mask
     */
    public static Mask exactNumberOfLegalSymbolsMask(int len,String legalSymbols) {
        return new Mask(new ExactNumberOfLegalSymbolsMaskInterface(len,legalSymbols));
    }

    static class ExactNumberOfLegalSymbolsMaskInterface extends MaskInterface {
        private int len = -1;
        private String legalSymbols = null;

        ExactNumberOfLegalSymbolsMaskInterface(int len, String legalSymbols) {
            super();
            this.len = len; this.legalSymbols = legalSymbols;
        }

        public int firstMatch(String str) {
            // The first len characters must all be in legalSymbols. There is only one possible
            // length, so nextMatch always fails.
            if (str.length()>=len && StrUtil.consistOf(str.substring(0,len), legalSymbols))
                return len;
            else
                return -1;
        }

        public int nextMatch(String str) {
            return -1;
        }
    }

    /**
     * Builds a mask that matches any number in a row from the given alphabet (such as digits,
     * capital letters, non-capital letters, special characters).
     *
     * @param 	oneAtLeast		true - trigger at least one symbol, false - at least zero symbols
     * @param 	legalSymbols	list of allowed symbols, case-dependent
     * @return Mask				the desired mask
     */
    public static Mask anyNumberOfLegalSymbolsMask(boolean oneAtLeast,String legalSymbols) {
        return anyNumberOfLegalSymbolsMask(oneAtLeast, legalSymbols, -1);
    }

    /**
     * Builds a mask that matches any number of character from the given alphabet,
     * up to the preset maximum.
     *
     * @param 	oneAtLeast		true - trigger at least one symbol, false - at least zero symbols
     * @param 	legalSymbols	list of allowed symbols, case-dependent
     * @param 	maxNumber		the maximum number
     * @return Mask
     */
    public static Mask anyNumberOfLegalSymbolsMask(boolean oneAtLeast,
                                                   String legalSymbols, int maxNumber)
    {
        return new Mask(
                new AnyNumberOfLegalSymbolsMaskInterface(oneAtLeast, legalSymbols, maxNumber));
    }

    static class AnyNumberOfLegalSymbolsMaskInterface extends MaskInterface {
        private boolean oneAtLeast = false;
        private String legalSymbols = null;
        private int maxNumber = -1;
        private int count = -1;

        AnyNumberOfLegalSymbolsMaskInterface(
                boolean oneAtLeast, String legalSymbols, int maxNumber)
        {
            super();
            this.oneAtLeast = oneAtLeast;
            this.legalSymbols = legalSymbols;
            this.maxNumber = maxNumber;
        }

        public int firstMatch(String str) {
            count = 0;
            if (!oneAtLeast)
                return count;
            else
                return nextMatch(str);

        }

        /**
         * Grows the run by one symbol per call while the next character is in legalSymbols and
         * maxNumber (if not -1) is not reached. For example, with "12a" and digits it returns 1,
         * then 2, then -1. count = -1 marks that the run has ended.
         */
        public int nextMatch(String str) {
            if (count == -1)
                return -1; // marker of the end of processing
            if (maxNumber != -1 && count >= maxNumber) {
                count = -1;
                return -1;
            }
            count++;
            if (count <= str.length() && legalSymbols.indexOf(str.charAt(count - 1)) >= 0)
                return count;
            count = -1;
            return -1;
        }
    }

    /**
     * Builds a mask that matches all the given masks in a row.
     *
     * @param 	Mask[]		array of masks for pattern recognition
     * @return Mask			the corresponding pattern
     */
    public static Mask exactArrayOfMasksMask(Mask[] mask) {
        return new Mask(new ExactArrayOfMasksMaskInterface(mask));
    }

    static class ExactArrayOfMasksMaskInterface extends MaskInterface {
        Mask[] mask = null;
        private int length = -1;
        private int[] nextPos = null;
        private int next = -1;
        private boolean goForward = true;

        ExactArrayOfMasksMaskInterface(Mask[] mask) {
            super();
            length = mask.length;
            this.mask = new Mask[length];
            for(int i=0;i<length;i++){this.mask[i]=mask[i];}
            nextPos = new int[length];
        }

        /**
         * Resets the cursor to slot 0 so a new match attempt starts from scratch on str.
         */
        public int firstMatch(String str) {
            goForward = true;
            next=0;
            return nextMatch(str);
        }

        /**
         * Backtracking matcher over the mask chain. The result is the length of a match of all
         * masks in a row, or -1 once every combination is used up. next is the slot being tried,
         * or below 0 when exhausted. nextPos[i] is the end offset of slot i within str.
         */
        public int nextMatch(String str) {
            int matchedLength = -1;
            if (next < 0)//terminal node
                return matchedLength;
            else {
                int len =0;
                String tail;
                // Each slot sees only the text after the previous slot's match. For example, with
                // nextPos[0] = 4 the second mask gets str.substring(4).
                if(next>0)
                    tail = new String(str.substring(nextPos[next-1]));
                else 
                    tail =str;
                if (goForward)
                    len = mask[next].firstMatch(tail);
                else
                    len = mask[next].nextMatch(tail);
                // After the first attempt at a slot, further calls to this slot ask the mask for
                // its next, different match instead of restarting it.
                goForward = false;
                if (len < 0) {
                    next--;
                    goForward=false;
                    while (next >= 0) {
                        // Backtracks into the previous mask, which recurses through its own
                        // nextMatch. On success the whole sequence is complete, so the full length
                        // is the end of the last slot.
                        if (nextMatch(str) >= 0) {
                            matchedLength = nextPos[length-1];
                            break;
                        }
                        next--;
                        goForward=false;
                    }
                    return matchedLength;
                }
                if(next>0)
                    nextPos[next] = nextPos[next-1] + len;
                else
                    nextPos[next] = len;
                // When the last slot has matched, the result is its end offset. The next call
                // resumes at that slot with nextMatch, which yields alternative total lengths.
                if (next < length - 1) {
                    next++;
                    goForward = true;
                    return nextMatch(str);
                }
                else {
                    matchedLength = nextPos[length-1];
                    return matchedLength;
                }
            }
        }

        /**
         * To make class clonable we need to re-create all inner class instances
         *
         * @return The clone of the instance
         */
        public Object clone() {
            ExactArrayOfMasksMaskInterface cloned =
                    (ExactArrayOfMasksMaskInterface)super.clone();
            cloned.mask = new Mask[mask.length];
            for(int i=0;i<length;i++) {
                cloned.mask[i] = (Mask)mask[i].clone();
            }
            return cloned;
        }

    }

    /**
     * Builds a mask from the sequence of masks. On matching, starts from the 1st mask,
     * then 2nd, 3rd, etc. If all match positively, entire sequence matches with success,
     * otherwise, procedure returns -1 (i.e. is finished with unsatisfactory result).
     *
     * @param 	Mask[]	the array of masks for pattern recognition
     * @return	Mask	the corresponding pattern
     */
    public static Mask startWithArrayOfMasksMask(Mask[] mask) {
        return new Mask(new StartWithArrayOfMasksMaskInterface(mask));
    }

    static class StartWithArrayOfMasksMaskInterface extends MaskInterface {
        Mask[] mask = null;
        private int length = -1;
        private int[] nextPos = null;
        private int next = -1;
        private boolean goForward = true;

        StartWithArrayOfMasksMaskInterface(Mask[] mask) {
            super();
            length = mask.length;
            this.mask = new Mask[length];
            for(int i=0;i<length;i++){this.mask[i]=mask[i];}
            nextPos = new int[length];
            next=-1;
        }

        public int firstMatch(String str) {
            goForward = true;
            next=0;
            return nextMatch(str);
        }

        /**
         * Like ExactArrayOfMasksMaskInterface, but it accepts a match that covers all input before
         * every mask has been used.
         */
        public int nextMatch(String str) {
            int matchedLength = -1;
            if (next < 0)//terminal node
                return matchedLength;
            else {
                int len =0;
                String tail;
                if(next>0)
                    tail = new String(str.substring(nextPos[next-1]));
                else
                    tail =str;
                if (goForward)
                    len = mask[next].firstMatch(tail);
                // A mask that matched zero symbols is asked straight away for a longer match.
                // Because len starts at 0 and is only set by firstMatch when goForward is true, a
                // backtracking call also lands here and calls nextMatch.
                if (len == 0) // accounts for masks triggering on 0 symbols
                    len = mask[next].nextMatch(tail);
                goForward = false;
                if (len < 0) {
                    next--;
                    while (next >= 0) {
                        int res = nextMatch(str);
                        if (res >= 0) {
                            matchedLength = res;
                            break;
                        }
                        next--;
                        goForward = false;
                    }
                    return matchedLength;
                }
                else {
                    if(next>0)
                        nextPos[next] = nextPos[next-1] + len;
                    else
                        nextPos[next] = len;
                    // Matching stops early, with success, once the tail is fully consumed. The
                    // masks after that slot are never tried, so a prefix of the pattern can match
                    // the whole input. The result is then nextPos[next], not the last slot's
                    // offset.
                    if (next < length - 1 && tail.length() > len) {
                        next++;
                        goForward = true;
                        return nextMatch(str);
                    }
                    else {
                        matchedLength = nextPos[next];
                        return matchedLength;
                    }
                }
            }
        }

        /**
         * To make class clonable we need to re-create all inner class instances
         *
         * @return The clone of the instance
         */
        public Object clone() {
            StartWithArrayOfMasksMaskInterface cloned =
                    (StartWithArrayOfMasksMaskInterface)super.clone();
            cloned.mask = new Mask[mask.length];
            for(int i=0;i<length;i++) {
                cloned.mask[i] = (Mask)mask[i].clone();
            }
            return cloned;
        }

    }

    /**
     * Builds a mask from the same mask repeated in a row, exactly qty times.
     *
     * @param 	qty			imber of times to repeat the mask
     * @param 	givenMask	initial maks to repeat
     * @return Mask			the desired mask
     */
    public static Mask exactNumberOfMaskMask(int qty, Mask givenMask) {
        // Each repetition gets its own clone, so the slots of the array do not share match state.
        Mask[] mask = new Mask[qty];
        for (int i = 0; i < qty; i++) {
            mask[i] = (Mask)givenMask.clone();
        }
        return exactArrayOfMasksMask(mask);
    }

    /**
     * Builds a mask that matches the given mask repeated any number of times in a row.
     *
     * @param 	oneAtLeast		number is 1 at least if not 0 at least
     * @param 	mask			the mask to repeat
     * @return Mask				the desired mask
     */
    public static Mask anyNumberOfMaskMask(boolean oneAtLeast, Mask mask) {
        return new Mask(new AnyNumberOfMaskMaskInterface(oneAtLeast, mask));
    }

    static class AnyNumberOfMaskMaskInterface extends MaskInterface {
        private final boolean oneAtLeast;
        private Mask mask;
        private List<Integer> nextPos;
        private List<Mask> vMask;
        private int next = 0;
        private boolean goForward = true;

        AnyNumberOfMaskMaskInterface(boolean oneAtLeast, Mask mask) {
            super();
            this.oneAtLeast = oneAtLeast;
            this.mask = mask;
        }


        /**
         * The lists are rebuilt on every first match, so no slots or clones survive from an
         * earlier input. Zero repetitions is the first answer when oneAtLeast is false.
         */
        public int firstMatch(String str) {
            nextPos = new ArrayList<Integer>(64);
            vMask = new ArrayList<Mask>(64);
            next=0;
            goForward = true;
            if(!oneAtLeast)
                return 0;
            else
                return nextMatch(str);
        }

        /**
         * Repeats one mask. Every slot holds its own clone in vMask, so the match states of the
         * repetitions do not share state. A successful call returns the total length so far and
         * moves to a new slot. Each later nextMatch therefore tries to add one more repetition.
         */
        public int nextMatch(String str) {
            // TODO: Probably stack-overfow-able recursion that can be hard to track
            int matchedLength = -1;
            if (next < 0) return matchedLength;//terminal node
            int len =0;
            String tail;
            if(next>0)
                tail = new String(str.substring(nextPos.get(next - 1)));
            else
                tail =str;
            if (goForward) {
                // A slot is created only on forward moves. A slot created earlier is reused with
                // the clone it already holds.
                insureSize();
            }
            if (goForward)
                len = vMask.get(next).firstMatch(tail);
            if (len == 0) // accounts for masks triggering on 0 symbols
                len = vMask.get(next).nextMatch(tail);
            if (len < 0) {
                next--;
                goForward = false;
                while (next >= 0) {
                    // After a successful backtrack, the inner call has already advanced next past
                    // the slot it matched. That makes next - 1 the index of the slot just filled.
                    if (nextMatch(str) >= 0) {
                        matchedLength = nextPos.get(next - 1);
                        return matchedLength;
                    }
                    next--;
                    goForward = false;
                }
                return matchedLength;
            }
            else {
                int pos;
                if(next>0)
                    pos = nextPos.get(next - 1) + len;
                else
                    pos = len;
                // nextPos always has a slot at next, because insureSize ran on the forward visit
                // to this index.
                nextPos.set(next, pos);
                matchedLength = pos;
                next++;
                goForward = true;
                return matchedLength;
            }
        }

        /**
         * To make class clonable we need to re-create all inner class instances
         *
         * @return The clone of the instance
         */
        public Object clone() {
            AnyNumberOfMaskMaskInterface cloned =
                    (AnyNumberOfMaskMaskInterface)super.clone();
            cloned.mask = (Mask)mask.clone();
            return cloned;
        }
        /**
         * No check that all the elements in vMask, nextPos up to the requisite index are not null
         *
         */
        private void insureSize(){
            // Adds one more slot when the current index is past the end of the lists
            if(nextPos.size()<(next+1)){
                nextPos.add(null);
                vMask.add((Mask)mask.clone());
            }
        }


    }

    /**
     * Builds a mask that matches an exact number of digits.
     *
     * @param 		int		length of the string
     * @return Mask			the desired mask
     */
    public static Mask exactNumberOfDigitsMask(int qty) {
        // The digits alphabet is "0123456789".
        return exactNumberOfLegalSymbolsMask(qty,"0123456789"); // You can't have exactMask 0 (always successful)
    }

    /**
     * Builds a mask that matches any number of digits.
     *
     * @param 	atLeastOne		number is 1 at least if not 0 at least
     * @return Mask				the desired mask
     */
    public static Mask anyNumberOfDigitsMask(boolean atLeastOne) {
        return anyNumberOfLegalSymbolsMask(atLeastOne, "0123456789");
    }

    /**
     * Builds a mask that matches an exact number of latin letters.
     *
     * @param 	int		length of the string
     * @return	Mask	the desired mask
     */
    public static Mask exactNumberOfAlphasMask(int qty) {
        return exactNumberOfLegalSymbolsMask(qty,
                "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ");
    }

    /**
     * Builds a mask that matches any number of latin letters.
     *
     * @param 	atLeastOne		number is 1 at least if not 0 at least
     * @return Mask				the desired mask
     */
    public static Mask anyNumberOfAlphasMask(boolean atLeastOne) {
        return anyNumberOfLegalSymbolsMask(atLeastOne,
                "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ");
    }

    // ************************ Dates Masks Stuff ***********************
    //

    /** <b>Matches short dates of seven symbols</b><br>
     * One digit for the year since 2000, three digits for the day of year,
     * a letter A-X for the hour, two digits for the minute and a letter A-L
     * for the second in steps of five.<br>
     *
     * @return DateMask
     */
    public static DateMask shortDateFileName() {
        return new ShortDateFileNameMask();
    }

    static class ShortDateFileNameMask extends DateMask {
        private final String hourCodes = "ABCDEFGHIJKLMNOPQRSTUVWX";
        private final String secondCodes = "ABCDEFGHIJKL";
        private final Mask[] aMask = new Mask[5];
        Mask m = null;

        ShortDateFileNameMask() {
            super();
            aMask[0] = MaskBuilder.exactNumberOfDigitsMask(1);
            aMask[1] = MaskBuilder.exactNumberOfDigitsMask(3);
            aMask[2] = MaskBuilder.exactNumberOfLegalSymbolsMask(1,hourCodes);
            aMask[3] = MaskBuilder.exactNumberOfDigitsMask(2);
            aMask[4] = MaskBuilder.exactNumberOfLegalSymbolsMask(1,secondCodes);
            m = MaskBuilder.exactArrayOfMasksMask(aMask);
            // Uses the inner array mask's matcher as its own, so matching through this DateMask
            // fills aMask[i].lastMatchedString().
            this.mi = m.mi;
        }

        protected int extractYear() {
            // Example: "7123C05B" maps to year 2007, day of year 123, hour 2 (index of C), minute
            // 05 and second 5 (index of B times 5).
            return 2000 + FC.StringToInteger(aMask[0].lastMatchedString());
        }

        protected int extractMonth() {
            return -1;
        }

        protected int extractDayOfMonth() {
            return -1;
        }

        protected int extractDayOfYear() {
            return FC.StringToInteger(aMask[1].lastMatchedString());
        }

        protected int extractHour() {
            return hourCodes.indexOf(aMask[2].lastMatchedString().charAt(0));
        }

        protected int extractMinute() {
            return FC.StringToInteger(aMask[3].lastMatchedString());
        }

        /**
         * Second codes A-L give 0, 5, …, 55.
         */
        protected int extractSecond() {
            return 5 * secondCodes.indexOf(aMask[4].lastMatchedString().charAt(0));
        }
    }

    public static DateMask dateByMask(String dateMaskStr) {
        return dateByMask(dateMaskStr, false);
    }

    public static DateMask dateByMask(String dateMaskStr, boolean startWith) {
        return dateByMask(dateMaskStr, startWith, false);
    }

    /**
     * Compiles a date pattern into a chain of masks. YY or YYYY is the year (case-insensitive), MM
     * a numeric month and MMM a three-letter month. dd is the day of month, DDD the day of year,
     * HH the hour, mm the minute and ss the second. $ is a seven-symbol short date. * is any text,
     * and *(x) is any repetition of x. A run of ? gives that many arbitrary symbols. [a,b] is one
     * of the listed literals. Text in single quotes is literal, and '' is a quote character. Every
     * other character joins the pending literal. Each field is recognised only once, so a repeated
     * field becomes literal text.
     */
    public static DateMask dateByMask(String dateMaskStr, boolean startWith, boolean insensitive)
    {
        List<Mask> vMask = new ArrayList<Mask>(64); // TODO: Init dynamic array in util or get rid of it
        int year2 = -1;
        int year4 = -1;
        int monthNumber = -1;
        int monthAlpha = -1;
        int dayInMonth = -1;
        int dayInYear = -1;
        int hourInDay = -1;
        int minute = -1;
        int second = -1;
        int shortDateInd = -1;
        boolean singleQuote = false;
        boolean previousWasSingleQuote = false;
        // seq always equals vMask.size(). The field variables store these indices so the
        // extractors can find their sub-mask.
        int seq = 0;
        String exact = "";
        boolean specialMask = false;
        int len = 1;
        for (int i=0; i<dateMaskStr.length(); i += len){
            // len is how many pattern characters the current token consumes. It is reset for every
            // character.
            len = 1; 
            char c = dateMaskStr.charAt(i);
            if (c != '\'') { 
                previousWasSingleQuote = false; 
                if (singleQuote) exact += c; else { 
                    specialMask = false;
                    switch (c) {
                    	case '*' :
                    		specialMask = true;
                    		int tmpPos; 
                    		if (!exact.equals("")) { vMask.add(exactSymbolsMask(exact, insensitive)); exact = ""; seq++; }
                    		// The *(x) form needs a non-empty x between the parentheses. Otherwise
                    		// * becomes any number of any symbols. The repeated literal is always
                    		// case-sensitive.
                    		if (i < dateMaskStr.length()-1 && 
                    			dateMaskStr.charAt(i+1) == '(' && (tmpPos = dateMaskStr.indexOf(')', i+1)) >= 0  && 
                    			tmpPos - i > 2) {
                    			len = tmpPos - i + 1;
                    			vMask.add(anyNumberOfMaskMask(false, exactSymbolsMask(dateMaskStr.substring(i + 2, tmpPos))));
                    		}
                    		else
                    			vMask.add(anyNumberOfAnySymbolsMask(false));
                			seq++;
                    		break;
                    	case '?' :
                    		specialMask = true;
                    		len = 1;
                    		tmpPos = i + 1;
                    		while (tmpPos < dateMaskStr.length() && dateMaskStr.charAt(tmpPos) == '?') { tmpPos++; len++; }  
                    		if (!exact.equals("")) { vMask.add(exactSymbolsMask(exact, insensitive)); exact = ""; seq++; }
                    		vMask.add(exactNumberOfAnySymbolsMask(len));
                			seq++;
                    		break;
                    	case '[' :
                        	int tmpCPos; 
                    		// Without a closing bracket, '[' is treated as a literal character.
                    		if ((tmpCPos = dateMaskStr.indexOf(']', i)) < 0) break;
                    		specialMask = true;
                    		len = tmpCPos - i + 1;
                    		if (!exact.equals("")) { vMask.add(exactSymbolsMask(exact, insensitive)); exact = ""; seq++; }
                    		String[] sym = StrUtil.listToArray(dateMaskStr.substring(i+1, tmpCPos), ',');
                    		Mask[] aCaseMask = new Mask[sym.length];
                    		for (int idx=0; idx<sym.length; idx++)
                    			aCaseMask[idx] = exactSymbolsMask(sym[idx]);
                    		vMask.add(anyOfLegalMasksMask(aCaseMask));
                			seq++;
                    		break;
                        case 'Y':
                        case 'y':
                            if (year2 == -1 && year4 == -1) {
                                String tmp = dateMaskStr.substring(i).toUpperCase();
                                // A single Y leaves len at 1, so the character is kept as literal
                                // text.
                                if (tmp.startsWith("YYYY")) len = 4; else if (tmp.startsWith("YY")) len = 2;
                                if (len > 1) {
                                    specialMask = true;
                                    if (!exact.equals("")) { vMask.add(exactSymbolsMask(exact, insensitive)); exact = ""; seq++; }
                                    vMask.add(exactNumberOfDigitsMask(len));
                                    if (len == 2)
                                        year2 = seq;
                                    else 
                                        year4 = seq;
                                    seq++;
                                }
                            }
                            break; 
                        case 'M':
                            if (monthNumber == -1 && monthAlpha == -1) {
                                String tmp = dateMaskStr.substring(i);
                                if (tmp.startsWith("MMM")) len = 3; else if (tmp.startsWith("MM")) len = 2;
                                if (len > 1) {
                                    specialMask = true;
                                    if (!exact.equals("")) { vMask.add(exactSymbolsMask(exact, insensitive)); exact = ""; seq++; }
                                    if (len == 2) {
                                        monthNumber = seq;
                                        vMask.add(exactNumberOfDigitsMask(len));
                                    } else {
                                        monthAlpha = seq;
                                        vMask.add(exactNumberOfAlphasMask(len));
                                    }
                                    seq++;
                                }
                            }
                            break;
                        case 'd':
                            if (dayInMonth == -1) {
                                String tmp = dateMaskStr.substring(i);
                                if (tmp.startsWith("dd")) len = 2;
                                if (len > 1) {
                                    specialMask = true;
                                    if (!exact.equals("")) { vMask.add(exactSymbolsMask(exact, insensitive)); exact = ""; seq++; }
                                    vMask.add(exactNumberOfDigitsMask(len));
                                    dayInMonth = seq;
                                    seq++;
                                }
                            }
                            break;
                        case 'D':
                            if (dayInYear == -1) {
                                String tmp = dateMaskStr.substring(i);
                                if (tmp.startsWith("DDD")) len = 3;
                                if (len > 1) {
                                    specialMask = true;
                                    if (!exact.equals("")) { vMask.add(exactSymbolsMask(exact, insensitive)); exact = ""; seq++; }
                                    vMask.add(exactNumberOfDigitsMask(len));
                                    dayInYear = seq;
                                    seq++;
                                }
                            }
                            break;
                        case 'H':
                            if (hourInDay == -1) { 
                                String tmp = dateMaskStr.substring(i);
                                if (tmp.startsWith("HH")) len = 2;
                                if (len > 1) {
                                    specialMask = true;
                                    if (!exact.equals("")) { vMask.add(exactSymbolsMask(exact, insensitive)); exact = ""; seq++; }
                                    vMask.add(exactNumberOfDigitsMask(len));
                                    hourInDay = seq;
                                    seq++;
                                }
                            }
                            break;
                        case 'm':
                            if (minute == -1) { 
                                String tmp = dateMaskStr.substring(i);
                                if (tmp.startsWith("mm")) len = 2;
                                if (len > 1) {
                                    specialMask = true;
                                    if (!exact.equals("")) { vMask.add(exactSymbolsMask(exact, insensitive)); exact = ""; seq++; }
                                    vMask.add(exactNumberOfDigitsMask(len));
                                    minute = seq;
                                    seq++;
                                }
                            }
                            break;
                        case 's':
                            if (second == -1) {    
                                String tmp = dateMaskStr.substring(i);
                                if (tmp.startsWith("ss")) len = 2;
                                if (len > 1) {
                                    specialMask = true;
                                    if (!exact.equals("")) { vMask.add(exactSymbolsMask(exact, insensitive)); exact = ""; seq++; }
                                    vMask.add(exactNumberOfDigitsMask(len));
                                    second = seq;
                                    seq++;
                                }
                            }
                            break;
                        case '$' :
                            specialMask = true;
                            if (!exact.equals("")) { vMask.add(exactSymbolsMask(exact, insensitive)); exact = ""; seq++; }
                            vMask.add(shortDateFileName());
                            shortDateInd = seq;
                            seq++;
                            break;
                        default :
                            specialMask = false;
                    }
                    if (!specialMask) exact += c;
                }
            } else {
                if (!singleQuote) {
                    singleQuote = true;
                    previousWasSingleQuote = true;
                } else {
                    // A quote straight after an opening quote, as in '', stands for one literal
                    // quote character.
                    if (previousWasSingleQuote) exact += c;
                    singleQuote = false;
                    previousWasSingleQuote = false;
                }
            }
        }
        // Flushes trailing literal text. Until then, an unclosed quote keeps gathering characters
        // into exact.
        if (!exact.equals("")) { vMask.add(exactSymbolsMask(exact, insensitive)); seq++; }
        final Mask[] aMask = vMask.toArray(new Mask[vMask.size()]);
        Mask m;
        if (!startWith)
            m = exactArrayOfMasksMask(aMask);
        else
            m = startWithArrayOfMasksMask(aMask);
        // Final copies of the indices for the anonymous extractors.
        final int year2Index = year2;
        final int year4Index = year4;
        final int monthNumberIndex = monthNumber;
        final int monthAlphaIndex = monthAlpha;
        final int dayInMonthIndex = dayInMonth;
        final int dayInYearIndex = dayInYear;
        final int hourInDayIndex = hourInDay;
        final int minuteIndex = minute;
        final int secondIndex = second;
        final int shortDateIndex = shortDateInd;
        return new DateMask(m) {
            protected int extractYear() {
                // A $ field supplies every date part, and the separate fields are ignored.
                if (shortDateIndex != -1)
                    return ((DateMask)aMask[shortDateIndex]).extractYear();
                int year = -1;
                if (year2Index >= 0 || year4Index >= 0) {
                    String tmp = "";
                    if (year4Index >= 0) 
                        tmp = aMask[year4Index].lastMatchedString();
                    else
                        tmp = aMask[year2Index].lastMatchedString();
                    year = FC.StringToInteger(tmp);
                    // Two-digit years pivot at 60. For example, 61 gives 1961 and 60 gives 2060.
                    if (year2Index >= 0) {
	                	if (year > 60)
	                		year += 1900;
	                	else
	                		year += 2000;
                    }
                }
                return year;
            }
            protected int extractMonth() {
                if (shortDateIndex != -1)
                    return ((DateMask)aMask[shortDateIndex]).extractMonth();
                int month = -1;
                if (monthNumberIndex >= 0 || monthAlphaIndex >= 0) {
                    if (monthNumberIndex >= 0) {
                        String tmp = aMask[monthNumberIndex].lastMatchedString();
                        // A null match appears when a start-with match stopped before this field.
                        // Missing parts then default to 1 for dates and 0 for times.
                        if (tmp != null)
                            month = FC.StringToInteger(tmp);
                        else if (startWith)
                        	month = 1;
                    } else if (monthAlphaIndex >= 0) {
                        String tmp = aMask[monthAlphaIndex].lastMatchedString();
                        if (tmp != null)
                            month = TimeScale.monthToNumber(tmp);
                        else if (startWith)
                        	month = 1;
                    }
                }
                return month;
            }
            protected int extractDayOfMonth() {
                if (shortDateIndex != -1)
                    return ((DateMask)aMask[shortDateIndex]).extractDayOfMonth();
                int dayOfMonth = -1;
                if (dayInMonthIndex >= 0) {
                    String tmp = aMask[dayInMonthIndex].lastMatchedString();
                    if (tmp != null)
                        dayOfMonth = FC.StringToInteger(tmp);
                    else if (startWith)
                    	dayOfMonth = 1;
                }
                return dayOfMonth;
            }
            protected int extractDayOfYear() {
                if (shortDateIndex != -1)
                    return ((DateMask)aMask[shortDateIndex]).extractDayOfYear();
                int dayOfYear = -1;
                if (dayInYearIndex >= 0) {
                    String tmp = aMask[dayInYearIndex].lastMatchedString();
                    if (tmp != null)
                        dayOfYear = FC.StringToInteger(tmp);
                    else if (startWith)
                    	dayOfYear = 1;
                }
                return dayOfYear;
            }
            protected int extractHour() {
                if (shortDateIndex != -1)
                    return ((DateMask)aMask[shortDateIndex]).extractHour();
                int hour = -1;
                if (hourInDayIndex >= 0) {
                    String tmp = aMask[hourInDayIndex].lastMatchedString();
                    if (tmp != null)
                        hour = FC.StringToInteger(tmp);
                    else if (startWith)
                    	hour = 0;
                }
                return hour;
            }
            protected int extractMinute() {
                if (shortDateIndex != -1)
                    return ((DateMask)aMask[shortDateIndex]).extractMinute();
                int minute = -1;
                if (minuteIndex >= 0) {
                    String tmp = aMask[minuteIndex].lastMatchedString();
                    if (tmp != null)
                        minute = FC.StringToInteger(tmp);
                    else if (startWith)
                    	minute = 0;
                }
                return minute;
            }
            protected int extractSecond() {
                if (shortDateIndex != -1)
                    return ((DateMask)aMask[shortDateIndex]).extractSecond();
                int second = -1;
                if (secondIndex >= 0) {
                    String tmp = aMask[secondIndex].lastMatchedString();
                    if (tmp != null)
                        second = FC.StringToInteger(tmp);
                    else if (startWith)
                    	second = 0;
                }
                return second;
            }
        };
    }

}
