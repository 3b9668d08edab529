/*
 * Evaluates one fixed, branch-free boolean circuit over the numbered words of a CipherState, using
 * only AND, AND-NOT, OR and XOR, with no loops, table lookups or arithmetic. These operators act
 * on each bit position separately, so every bit lane of the words goes through the same circuit
 * independently of its neighbours. The instance keeps the CipherState handed to its constructor,
 * and transform rewrites that object's words in place. Other holders of the same object therefore
 * see the new values, and a second call starts from the first call's results. The statements run
 * in stages: a result is XORed into one word, and that fresh word then masks the expressions of
 * the next stage.
 */
package unnamed;

/**
 * Implements BlockTransform but takes every operand from the referenced CipherState, so within a
 * call the state object is the only carrier of data in and out.
 */
final class PermutationRound implements BlockTransform {
    /**
     * Assigned once by the constructor and not reassigned in this class; if it is null, the first
     * statement of transform throws NullPointerException before any word changes.
     */
    private CipherState state;

    /**
     * Stores the reference as given, without copying, so every change transform makes lands in the
     * caller's CipherState object.
     */
    PermutationRound(CipherState state) {
        this.state = state;
    }

    // Applies a fixed boolean circuit to the state words in place; the byte arrays are not read here.
    @Override
    public final void transform (byte[] input, byte[] output) {
        // AND-NOT keeps the bits that are set in word29 and clear in word45: with word29 = 1100
        // and word45 = 1010 the mask is 0100, and the next statement XORs it into word149. The
        // value word118 held on entry is discarded here, and word118 is rewritten two statements
        // later, so at this point it is only scratch.
        state.word118 = state.word29 & ~state.word45;
        state.word149 = state.word118 ^ state.word149;
        // This second value of word118, word103 XOR (word53 OR word45), is kept until the word37
        // stage, where its complement masks word37 to form a new word118 that is then XORed into
        // word159.
        state.word118 = state.word53 | state.word45;
        state.word118 = state.word103 ^ state.word118;
        // word88 = word45 XOR word29 is reused: XORed with word53 it gives word141, masked by NOT
        // word53 it gives word77, and it is read again once word37 is known, when word37 is ORed
        // into it.
        state.word88 = state.word45 ^ state.word29;
        state.word141 = state.word88 ^ state.word53;
        state.word77 = state.word88 & ~state.word53;
        state.word139 = state.word45 & state.word29;
        // The pair reduces to word139 AND word53. Where word53 is 1, the AND-NOT gives 0 and the
        // XOR returns word139's bit; where word53 is 0, the AND-NOT equals word139 and the XOR
        // cancels to 0. So word139 = 1 with word53 = 1 gives 1, and word139 = 1 with word53 = 0
        // gives 0.
        state.word140 = state.word139 & ~state.word53;
        state.word140 = state.word139 ^ state.word140;
        // word159 and word112 start from the same OR of word53 and word139, but word159 is XORed
        // with word103 at once, while word112 waits to be combined with word37 in the next stage,
        // so the two words diverge from here.
        state.word159 = state.word53 | state.word139;
        state.word159 = state.word103 ^ state.word159;
        state.word112 = state.word53 | state.word139;
        state.word104 = state.word29 & ~state.word139;
        state.word67 = state.word53 | state.word104;
        state.word67 = state.word103 ^ state.word67;
        state.word164 = state.word139 & ~state.word53;
        state.word164 = state.word45 ^ state.word164;
        state.word129 = state.word139 & ~state.word53;
        state.word129 = state.word29 ^ state.word129;
        // word82 is read with the value it had when transform was entered, so incoming state words
        // act as inputs as well as outputs. With the next statement this computes word99 XOR (old
        // word82 AND NOT word34); word34 serves as the mask in several such pairs before the stage
        // that updates word34 itself.
        state.word82 = state.word82 & ~state.word34;
        state.word82 = state.word99 ^ state.word82;
        state.word72 = state.word34 | state.word72;
        state.word72 = state.word100 ^ state.word72;
        state.word72 = state.word50 & ~state.word72;
        state.word72 = state.word82 ^ state.word72;
        // First result XORed into a word that later stages read: the new word7 gates many
        // expressions in the word37 and word15 stages, and it is XOR-updated a second time once
        // word26 is known, so its final value carries both contributions.
        state.word7 = state.word72 ^ state.word7;
        state.word72 = state.word26 & state.word34;
        state.word72 = state.word2 ^ state.word72;
        // The four XORs form a running sum. The new word25 equals word72 XOR the entry values of
        // word133, word73, word85 and word25, and each intermediate word keeps its own partial
        // sum, which is why the statements must stay in this order.
        state.word133 = state.word72 ^ state.word133;
        state.word73 = state.word133 ^ state.word73;
        state.word85 = state.word73 ^ state.word85;
        state.word25 = state.word85 ^ state.word25;
        // With the fresh word25, word85 becomes word17 AND NOT word25 and word73 becomes word25 OR
        // word17. The OR-then-XOR pair that follows yields word25 AND NOT word17: a bit that is 1
        // in word25 and 0 in word17 gives OR 1 and survives the XOR with 0, while any bit where
        // word17 is 1 cancels.
        state.word85 = state.word17 & ~state.word25;
        state.word73 = state.word25 | state.word17;
        state.word133 = state.word25 | state.word17;
        state.word133 = state.word17 ^ state.word133;
        // word133 keeps only bits where word33 is 1, word9 is 0 and the preceding value, word25
        // AND NOT word17, is 0.
        state.word133 = state.word33 & ~state.word133;
        state.word133 = state.word133 & ~state.word9;
        // word106 ORs word25 onto its entry value; it is later XORed with a mix of word66 and
        // word82 and feeds the word124 chain that is XORed into word0.
        state.word106 = state.word25 | state.word106;
        state.word117 = state.word117 & ~state.word34;
        state.word117 = state.word155 ^ state.word117;
        state.word132 = state.word117 ^ state.word132;
        // word57 becomes a stage input equal to old word57 XOR old word132 XOR word155 XOR (old
        // word117 AND NOT word34). The statements down to the update of word0 combine it with
        // word41, word33, word3 and word25.
        state.word57 = state.word132 ^ state.word57;
        state.word132 = state.word57 & state.word41;
        // word147 becomes word57 XOR ((word132 XOR old word147) OR word3); it waits until the
        // word36 update, where it is merged into the word144 chain.
        state.word147 = state.word132 ^ state.word147;
        state.word147 = state.word147 | state.word3;
        state.word147 = state.word57 ^ state.word147;
        // The AND-then-XOR pair equals word132 AND NOT word33: with word132 = 1 and word33 = 1 the
        // AND is 1 and cancels in the XOR, and with word33 = 0 the AND is 0 and word132's bit
        // passes through.
        state.word117 = state.word33 & state.word132;
        state.word117 = state.word132 ^ state.word117;
        state.word102 = state.word117 ^ state.word102;
        state.word102 = state.word25 | state.word102;
        state.word117 = state.word41 & ~state.word132;
        // word155 and word72 take the same value, word33 AND NOT word117; word72 is narrowed by
        // word3 at once, while word155 is held for the word66 mix, so each copy continues in its
        // own chain.
        state.word155 = state.word33 & ~state.word117;
        state.word72 = state.word33 & ~state.word117;
        state.word72 = state.word3 & ~state.word72;
        state.word82 = state.word117 ^ state.word33;
        state.word100 = state.word41 & ~state.word57;
        state.word100 = state.word33 & state.word100;
        state.word99 = state.word3 & ~state.word100;
        state.word119 = state.word57 ^ state.word119;
        state.word74 = state.word119 | state.word3;
        state.word74 = state.word25 | state.word74;
        state.word74 = state.word119 ^ state.word74;
        state.word74 = state.word49 | state.word74;
        state.word119 = state.word33 & state.word57;
        state.word56 = state.word119 & ~state.word3;
        state.word124 = state.word57 & ~state.word41;
        state.word154 = state.word124 ^ state.word154;
        state.word124 = state.word3 & state.word154;
        state.word124 = state.word25 | state.word124;
        // word138 = word57 OR word41 is read three times below, into word66, word99 and word124,
        // so its value has to stay unchanged through the word0 and word36 computations.
        state.word138 = state.word57 | state.word41;
        state.word66 = state.word138 ^ state.word66;
        state.word72 = state.word66 ^ state.word72;
        state.word102 = state.word72 ^ state.word102;
        state.word99 = state.word138 ^ state.word99;
        state.word99 = state.word99 & ~state.word25;
        state.word72 = state.word3 & ~state.word57;
        // From here word66 holds word57 XOR word41, replacing the entry-based value that was just
        // XORed into word72; word81, word143, word155 and word124 are each built from this XOR.
        state.word66 = state.word57 ^ state.word41;
        state.word81 = state.word33 & state.word66;
        state.word81 = state.word117 ^ state.word81;
        state.word81 = state.word3 & ~state.word81;
        state.word81 = state.word119 ^ state.word81;
        state.word81 = state.word81 & ~state.word25;
        state.word81 = state.word56 ^ state.word81;
        state.word81 = state.word49 | state.word81;
        state.word81 = state.word102 ^ state.word81;
        // word81 has been ORed with word49 and XORed with word102, and is now folded into word105.
        // word105 is later used as a mask in the word26 stage, so this result must be in place
        // before that stage runs.
        state.word105 = state.word81 ^ state.word105;
        state.word143 = state.word66 ^ state.word143;
        state.word143 = state.word143 ^ state.word3;
        state.word155 = state.word66 ^ state.word155;
        state.word155 = state.word155 & ~state.word3;
        state.word155 = state.word82 ^ state.word155;
        state.word106 = state.word155 ^ state.word106;
        state.word155 = state.word3 & state.word66;
        state.word155 = state.word82 ^ state.word155;
        state.word99 = state.word155 ^ state.word99;
        state.word155 = state.word33 & state.word66;
        state.word155 = state.word132 ^ state.word155;
        state.word155 = state.word155 | state.word3;
        state.word155 = state.word154 ^ state.word155;
        state.word124 = state.word155 ^ state.word124;
        state.word124 = state.word124 & ~state.word49;
        state.word124 = state.word106 ^ state.word124;
        // word0 absorbs the result of the word124 chain. From now on word0 serves as an OR or
        // AND-NOT mask in the word62, word32 and word24 stages, so those stages see this updated
        // value, not the entry value.
        state.word0 = state.word124 ^ state.word0;
        state.word124 = state.word33 & ~state.word66;
        state.word124 = state.word138 ^ state.word124;
        state.word124 = state.word124 | state.word3;
        state.word124 = state.word100 ^ state.word124;
        state.word124 = state.word124 & ~state.word25;
        state.word124 = state.word143 ^ state.word124;
        state.word74 = state.word124 ^ state.word74;
        state.word14 = state.word74 ^ state.word14;
        state.word144 = state.word66 ^ state.word144;
        // word72 chains word144, word147 and word99 through word25 and word49 before being XORed
        // into word36. Afterwards word72 becomes word6 OR word36, a value it holds until the
        // word44 stage merges it with word59.
        state.word72 = state.word144 ^ state.word72;
        state.word72 = state.word25 | state.word72;
        state.word72 = state.word147 ^ state.word72;
        state.word72 = state.word72 | state.word49;
        state.word72 = state.word99 ^ state.word72;
        state.word36 = state.word72 ^ state.word36;
        state.word72 = state.word6 | state.word36;
        // word48 is rebuilt as old word48 XOR word18 XOR (word130 OR old word59). The statements
        // after it use word48 as a selector on the entry values of word70, word150, word131,
        // word93, word107, word111 and word115, so each of those reads must come before word48 is
        // overwritten ahead of the word1 stage.
        state.word59 = state.word130 | state.word59;
        state.word59 = state.word18 ^ state.word59;
        state.word48 = state.word59 ^ state.word48;
        // Each selector pair has the form c XOR (old x AND word48) or c XOR (word48 AND NOT old
        // x). For example, old word70 = 1010 and word48 = 0110 give 0010 before the XOR with
        // word123, and where word48 is 0 only word123's bit remains.
        state.word70 = state.word70 & state.word48;
        state.word70 = state.word123 ^ state.word70;
        state.word150 = state.word48 & ~state.word150;
        state.word150 = state.word122 ^ state.word150;
        state.word150 = state.word150 & ~state.word86;
        state.word131 = state.word48 & ~state.word131;
        state.word131 = state.word153 ^ state.word131;
        state.word93 = state.word48 & ~state.word93;
        state.word93 = state.word114 ^ state.word93;
        state.word93 = state.word86 | state.word93;
        state.word93 = state.word70 ^ state.word93;
        // word37 is XOR-updated here and drives the next stage: the statements that follow combine
        // word37 with word29, word5, word21, word53 and word7 through AND-NOT and OR until the
        // word4 and word16 results are produced.
        state.word37 = state.word93 ^ state.word37;
        state.word93 = state.word37 | state.word103;
        state.word93 = state.word157 ^ state.word93;
        state.word93 = state.word7 & ~state.word93;
        state.word141 = state.word141 ^ state.word37;
        state.word157 = state.word37 & ~state.word146;
        state.word157 = state.word140 ^ state.word157;
        state.word70 = state.word157 & state.word7;
        state.word70 = state.word157 ^ state.word70;
        state.word70 = state.word61 & ~state.word70;
        state.word112 = state.word37 | state.word112;
        state.word112 = state.word77 ^ state.word112;
        state.word112 = state.word7 & state.word112;
        state.word159 = state.word159 & ~state.word37;
        state.word159 = state.word89 ^ state.word159;
        state.word159 = state.word7 & ~state.word159;
        state.word118 = state.word37 & ~state.word118;
        state.word118 = state.word146 ^ state.word118;
        state.word159 = state.word118 ^ state.word159;
        state.word158 = state.word158 & ~state.word37;
        state.word158 = state.word53 ^ state.word158;
        state.word93 = state.word158 ^ state.word93;
        state.word93 = state.word61 & state.word93;
        state.word140 = state.word140 & ~state.word37;
        state.word140 = state.word139 ^ state.word140;
        state.word140 = state.word7 & ~state.word140;
        state.word140 = state.word141 ^ state.word140;
        state.word93 = state.word140 ^ state.word93;
        state.word2 = state.word93 ^ state.word2;
        // Three words take word135 OR word2 because each continues differently: word93 is later
        // XORed with word2 OR word24, word140 is XORed with word24, and word158 is used as a
        // negated mask on word149.
        state.word93 = state.word135 | state.word2;
        state.word140 = state.word135 | state.word2;
        state.word141 = state.word135 & ~state.word2;
        state.word158 = state.word135 | state.word2;
        // The OR-then-XOR pair reduces to word2 AND NOT word135: with word2 = 1 and word135 = 0
        // the OR is 1 and the XOR with 0 keeps it, while word135 = 1 makes the OR 1 and the XOR
        // cancels it.
        state.word118 = state.word2 | state.word135;
        state.word118 = state.word135 ^ state.word118;
        state.word103 = state.word37 | state.word103;
        state.word103 = state.word149 ^ state.word103;
        state.word67 = state.word37 | state.word67;
        state.word67 = state.word146 ^ state.word67;
        state.word112 = state.word67 ^ state.word112;
        state.word67 = state.word21 & ~state.word37;
        state.word146 = state.word146 & ~state.word37;
        state.word146 = state.word164 ^ state.word146;
        // word164 is first word37 OR word5, feeds word149 and word89 through AND with word21, and
        // only then is cut to word37 AND NOT word5. The two ANDs must read the OR form, so their
        // place before the cut matters.
        state.word164 = state.word37 | state.word5;
        state.word149 = state.word21 & state.word164;
        state.word89 = state.word21 & state.word164;
        state.word164 = state.word164 & ~state.word5;
        state.word149 = state.word164 ^ state.word149;
        state.word149 = state.word29 & ~state.word149;
        state.word164 = state.word21 & ~state.word37;
        state.word157 = state.word21 & state.word37;
        state.word114 = state.word5 & ~state.word37;
        state.word89 = state.word114 ^ state.word89;
        state.word101 = state.word89 ^ state.word101;
        state.word101 = state.word84 & state.word101;
        state.word114 = state.word21 & state.word114;
        state.word114 = state.word5 ^ state.word114;
        state.word89 = state.word37 & state.word5;
        state.word157 = state.word89 ^ state.word157;
        state.word157 = state.word29 & ~state.word157;
        state.word157 = state.word114 ^ state.word157;
        state.word153 = state.word21 & state.word89;
        state.word153 = state.word29 & ~state.word153;
        state.word153 = state.word120 ^ state.word153;
        state.word101 = state.word153 ^ state.word101;
        // word153 must read word101 before the next statement narrows word101 to word121 AND
        // word101; swapping them would OR word121 with the narrowed value instead. The same split
        // appears below for word149 and word96.
        state.word153 = state.word101 | state.word121;
        state.word101 = state.word121 & state.word101;
        state.word120 = state.word21 & ~state.word89;
        state.word120 = state.word29 & ~state.word120;
        state.word122 = state.word21 & ~state.word89;
        state.word122 = state.word37 ^ state.word122;
        state.word96 = state.word122 ^ state.word96;
        state.word96 = state.word84 & ~state.word96;
        state.word164 = state.word89 ^ state.word164;
        state.word122 = state.word29 & state.word164;
        state.word122 = state.word114 ^ state.word122;
        state.word122 = state.word84 & ~state.word122;
        state.word164 = state.word29 & state.word164;
        state.word89 = state.word5 & ~state.word89;
        state.word67 = state.word89 ^ state.word67;
        state.word164 = state.word67 ^ state.word164;
        state.word164 = state.word84 & ~state.word164;
        state.word164 = state.word157 ^ state.word164;
        state.word89 = state.word21 & ~state.word89;
        state.word89 = state.word37 ^ state.word89;
        state.word149 = state.word89 ^ state.word149;
        state.word96 = state.word149 ^ state.word96;
        state.word149 = state.word96 | state.word121;
        state.word149 = state.word164 ^ state.word149;
        // XORing word48 into word149 uses the selector value built for this stage, so this
        // statement has to stay ahead of the reassignment of word48.
        state.word149 = state.word149 ^ state.word48;
        state.word158 = state.word149 & ~state.word158;
        state.word96 = state.word121 & state.word96;
        state.word96 = state.word164 ^ state.word96;
        // word34 changes here for the first time: masks by word34 before this point saw the entry
        // value, and every later one sees word96 XOR the entry value.
        state.word34 = state.word96 ^ state.word34;
        state.word96 = state.word118 & ~state.word34;
        state.word120 = state.word89 ^ state.word120;
        state.word122 = state.word120 ^ state.word122;
        state.word101 = state.word122 ^ state.word101;
        state.word52 = state.word101 ^ state.word52;
        state.word153 = state.word122 ^ state.word153;
        state.word62 = state.word153 ^ state.word62;
        // The AND-NOT/XOR pair gives word153 = word0 OR word62: for word62 = 1 and word0 = 0 it
        // yields 1, for word0 = 1 it yields 1 whatever word62 is, and for both 0 it yields 0.
        // word122 keeps the plain AND of the two.
        state.word153 = state.word62 & ~state.word0;
        state.word153 = state.word0 ^ state.word153;
        state.word122 = state.word62 & state.word0;
        state.word88 = state.word37 | state.word88;
        state.word88 = state.word129 ^ state.word88;
        state.word88 = state.word7 & ~state.word88;
        state.word88 = state.word146 ^ state.word88;
        state.word70 = state.word88 ^ state.word70;
        state.word22 = state.word70 ^ state.word22;
        state.word98 = state.word37 | state.word98;
        state.word98 = state.word77 ^ state.word98;
        state.word98 = state.word7 & ~state.word98;
        state.word98 = state.word104 ^ state.word98;
        state.word98 = state.word61 & ~state.word98;
        state.word98 = state.word112 ^ state.word98;
        state.word4 = state.word98 ^ state.word4;
        // From the new word4 and word20 the code derives the basic two-input combinations: the
        // AND, word20 AND NOT word4 (in both word112 and word70), word4 AND NOT word20, the XOR
        // and the OR. word101 is the OR masked by NOT word20, which equals word4 AND NOT word20
        // again.
        state.word98 = state.word4 & state.word20;
        state.word112 = state.word20 & ~state.word98;
        state.word104 = state.word4 & ~state.word20;
        state.word77 = state.word104 & ~state.word36;
        state.word70 = state.word20 & ~state.word4;
        state.word88 = state.word36 & state.word70;
        state.word146 = state.word4 ^ state.word20;
        state.word129 = state.word20 | state.word4;
        state.word101 = state.word129 & ~state.word20;
        state.word139 = state.word37 | state.word139;
        state.word139 = state.word113 ^ state.word139;
        state.word139 = state.word139 & state.word7;
        state.word139 = state.word103 ^ state.word139;
        state.word139 = state.word139 & state.word61;
        state.word139 = state.word159 ^ state.word139;
        // word16 receives the word139 chain; it is next read together with word32 once that word
        // is updated, where the two produce the AND, OR, XOR and AND-NOT masks used in the word24
        // stage.
        state.word16 = state.word139 ^ state.word16;
        state.word107 = state.word48 & ~state.word107;
        state.word107 = state.word13 ^ state.word107;
        state.word107 = state.word86 | state.word107;
        state.word111 = state.word48 & state.word111;
        state.word111 = state.word110 ^ state.word111;
        state.word150 = state.word111 ^ state.word150;
        // word15 starts a stage built on word15, word61, word39, word31 and word23. Words such as
        // word150, word103 and word159 are re-derived several times in it, so each use reads
        // whichever value is current at that point.
        state.word15 = state.word150 ^ state.word15;
        state.word150 = state.word15 ^ state.word39;
        state.word111 = state.word150 & state.word31;
        state.word111 = state.word151 ^ state.word111;
        state.word71 = state.word111 ^ state.word71;
        state.word111 = state.word15 & ~state.word61;
        state.word151 = state.word61 | state.word111;
        state.word151 = state.word151 & ~state.word39;
        state.word110 = state.word111 & ~state.word39;
        // The AND-NOT/XOR pair equals word111 AND word39: with word111 = 1 and word39 = 1 the
        // AND-NOT is 0 and the XOR returns 1, and with word39 = 0 the two terms cancel to 0.
        state.word110 = state.word111 ^ state.word110;
        state.word110 = state.word110 & state.word31;
        state.word13 = state.word111 ^ state.word39;
        state.word13 = state.word31 & state.word13;
        state.word111 = state.word39 | state.word111;
        state.word139 = state.word15 ^ state.word61;
        state.word136 = state.word139 ^ state.word136;
        state.word159 = state.word15 & ~state.word39;
        state.word68 = state.word159 ^ state.word68;
        state.word68 = state.word68 & ~state.word23;
        state.word159 = state.word15 & ~state.word39;
        state.word159 = state.word139 ^ state.word159;
        state.word159 = state.word159 & state.word31;
        state.word159 = state.word151 ^ state.word159;
        state.word159 = state.word23 | state.word159;
        state.word151 = state.word15 | state.word61;
        state.word103 = state.word31 & ~state.word151;
        state.word103 = state.word150 ^ state.word103;
        state.word79 = state.word103 ^ state.word79;
        state.word151 = state.word39 | state.word151;
        state.word151 = state.word15 ^ state.word151;
        state.word103 = state.word61 & ~state.word15;
        state.word150 = state.word61 & ~state.word103;
        state.word150 = state.word39 | state.word150;
        state.word150 = state.word103 ^ state.word150;
        state.word150 = state.word31 & state.word150;
        state.word150 = state.word139 ^ state.word150;
        state.word160 = state.word150 ^ state.word160;
        state.word76 = state.word103 ^ state.word76;
        state.word76 = state.word76 & ~state.word23;
        state.word76 = state.word110 ^ state.word76;
        state.word76 = state.word7 & ~state.word76;
        state.word76 = state.word79 ^ state.word76;
        // word32 is updated, and the next statements pair it with word16: word76 is word32 AND NOT
        // word16, and word79 removes that from word32, leaving word32 AND word16. With word32 = 1
        // and word16 = 0, word76 is 1 and word79 is 0. word113 and word89 both end up as the OR,
        // word120 is word16 AND NOT word32 and word164 is the XOR.
        state.word32 = state.word76 ^ state.word32;
        state.word76 = state.word32 & ~state.word16;
        state.word79 = state.word32 & ~state.word76;
        state.word110 = state.word0 | state.word32;
        state.word150 = state.word32 & state.word16;
        state.word139 = state.word150 & state.word0;
        state.word113 = state.word16 | state.word32;
        state.word120 = state.word16 & ~state.word32;
        state.word89 = state.word120 | state.word32;
        state.word164 = state.word16 ^ state.word32;
        state.word157 = state.word0 | state.word164;
        state.word103 = state.word39 | state.word103;
        state.word13 = state.word103 ^ state.word13;
        state.word142 = state.word13 ^ state.word142;
        state.word142 = state.word7 & state.word142;
        state.word142 = state.word160 ^ state.word142;
        state.word50 = state.word142 ^ state.word50;
        state.word142 = state.word15 & state.word61;
        state.word111 = state.word142 ^ state.word111;
        state.word111 = state.word31 | state.word111;
        state.word111 = state.word128 ^ state.word111;
        state.word94 = state.word111 ^ state.word94;
        state.word94 = state.word94 & state.word7;
        state.word94 = state.word71 ^ state.word94;
        // word28 becomes a third input with word6 and word36. word160 and word128 both take word6
        // AND NOT word28 AND NOT word36, and word13 takes the unmasked word6 AND NOT word28; the
        // word44 stage updates these three copies separately.
        state.word28 = state.word94 ^ state.word28;
        state.word94 = state.word28 | state.word6;
        state.word94 = state.word36 & ~state.word94;
        state.word71 = state.word28 | state.word36;
        state.word111 = state.word28 | state.word6;
        state.word128 = state.word6 & ~state.word28;
        state.word160 = state.word128 & ~state.word36;
        state.word128 = state.word128 & ~state.word36;
        state.word13 = state.word6 & ~state.word28;
        state.word142 = state.word142 & ~state.word39;
        state.word103 = state.word142 & state.word31;
        state.word103 = state.word136 ^ state.word103;
        state.word68 = state.word103 ^ state.word68;
        state.word68 = state.word7 & ~state.word68;
        state.word142 = state.word31 & ~state.word142;
        state.word142 = state.word151 ^ state.word142;
        state.word159 = state.word142 ^ state.word159;
        state.word68 = state.word159 ^ state.word68;
        // word54 receives the word68 chain, and word68 is then replaced by word54 AND NOT word0.
        state.word54 = state.word68 ^ state.word54;
        state.word68 = state.word54 & ~state.word0;
        state.word115 = state.word48 & ~state.word115;
        state.word115 = state.word95 ^ state.word115;
        state.word107 = state.word115 ^ state.word107;
        // word19 opens a stage combining it mainly with word3, word11, word35, word57 and the
        // entry values of word91, word92, word116, word125 and word134. Each of those entry values
        // is read here before the stage overwrites it, so the order of reads and overwrites within
        // the stage cannot change.
        state.word19 = state.word107 ^ state.word19;
        state.word107 = state.word3 & ~state.word19;
        state.word107 = state.word134 ^ state.word107;
        state.word107 = state.word107 & ~state.word11;
        state.word162 = state.word19 | state.word162;
        state.word162 = state.word91 ^ state.word162;
        state.word162 = state.word162 ^ state.word11;
        state.word115 = state.word92 & ~state.word19;
        state.word115 = state.word116 ^ state.word115;
        state.word95 = state.word19 | state.word91;
        state.word95 = state.word3 ^ state.word95;
        state.word108 = state.word95 ^ state.word108;
        state.word95 = state.word35 & ~state.word19;
        state.word95 = state.word92 ^ state.word95;
        state.word95 = state.word95 & state.word11;
        state.word159 = state.word19 | state.word35;
        state.word159 = state.word91 ^ state.word159;
        state.word159 = state.word11 | state.word159;
        state.word142 = state.word19 | state.word35;
        state.word151 = state.word116 ^ state.word19;
        state.word151 = state.word11 & ~state.word151;
        state.word151 = state.word142 ^ state.word151;
        state.word151 = state.word57 | state.word151;
        state.word142 = state.word3 & ~state.word19;
        state.word142 = state.word11 | state.word142;
        // word103 becomes word134 AND word19 by the AND-NOT/XOR identity, and this one value is
        // XORed into word126, word107, word95 and word161 before word103 is overwritten with
        // word11 OR word19.
        state.word103 = state.word134 & ~state.word19;
        state.word103 = state.word134 ^ state.word103;
        state.word126 = state.word103 ^ state.word126;
        state.word126 = state.word57 | state.word126;
        state.word107 = state.word103 ^ state.word107;
        state.word107 = state.word57 | state.word107;
        state.word95 = state.word103 ^ state.word95;
        state.word95 = state.word95 & ~state.word57;
        state.word95 = state.word19 ^ state.word95;
        state.word95 = state.word27 & ~state.word95;
        state.word161 = state.word103 ^ state.word161;
        state.word103 = state.word11 | state.word19;
        state.word151 = state.word103 ^ state.word151;
        state.word151 = state.word27 & ~state.word151;
        state.word103 = state.word116 & ~state.word19;
        state.word103 = state.word35 ^ state.word103;
        state.word103 = state.word103 & state.word11;
        state.word103 = state.word35 ^ state.word103;
        state.word103 = state.word57 | state.word103;
        state.word136 = state.word19 | state.word91;
        // word134 is overwritten only after its entry value has been read into word107 and word103
        // above; word116 and word91 follow the same rule a few statements further on.
        state.word134 = state.word134 & ~state.word19;
        state.word134 = state.word92 ^ state.word134;
        state.word75 = state.word134 ^ state.word75;
        state.word75 = state.word75 & ~state.word57;
        state.word75 = state.word162 ^ state.word75;
        state.word162 = state.word125 & ~state.word19;
        state.word162 = state.word3 ^ state.word162;
        state.word162 = state.word162 & state.word11;
        state.word162 = state.word136 ^ state.word162;
        state.word126 = state.word162 ^ state.word126;
        state.word116 = state.word116 & ~state.word19;
        state.word116 = state.word91 ^ state.word116;
        state.word91 = state.word11 & ~state.word116;
        state.word91 = state.word115 ^ state.word91;
        state.word103 = state.word91 ^ state.word103;
        state.word151 = state.word103 ^ state.word151;
        // Three results of the word19 stage are stored in turn: word42 from the word151 chain,
        // word38 from the word95 chain, and word24 from the word159 chain.
        state.word42 = state.word151 ^ state.word42;
        state.word142 = state.word116 ^ state.word142;
        state.word107 = state.word142 ^ state.word107;
        state.word95 = state.word107 ^ state.word95;
        state.word38 = state.word95 ^ state.word38;
        state.word163 = state.word19 | state.word163;
        state.word163 = state.word125 ^ state.word163;
        state.word159 = state.word163 ^ state.word159;
        state.word159 = state.word159 & ~state.word57;
        state.word159 = state.word161 ^ state.word159;
        state.word159 = state.word27 & ~state.word159;
        state.word159 = state.word126 ^ state.word159;
        // word24 drives the largest stage, mixed with word2, word135, word149, word32 and word0;
        // the words set to word135 OR word2 in the word37 stage, such as word93, word140 and
        // word158, are combined with word24 here.
        state.word24 = state.word159 ^ state.word24;
        state.word159 = state.word2 | state.word24;
        state.word93 = state.word159 ^ state.word93;
        state.word158 = state.word93 ^ state.word158;
        state.word158 = state.word32 & ~state.word158;
        state.word159 = state.word135 | state.word159;
        state.word159 = state.word149 | state.word159;
        state.word89 = state.word24 & state.word89;
        state.word89 = state.word32 ^ state.word89;
        state.word126 = state.word135 | state.word24;
        state.word161 = state.word24 & state.word120;
        // word125 = word2 XOR word24 is the basis for word95, word107, word142 and word116 in the
        // next lines; word107 becomes word2 XOR (word125 AND NOT word135).
        state.word125 = state.word2 ^ state.word24;
        state.word95 = state.word149 | state.word125;
        state.word107 = state.word125 & ~state.word135;
        state.word107 = state.word2 ^ state.word107;
        state.word142 = state.word125 ^ state.word135;
        state.word116 = state.word125 & ~state.word135;
        state.word151 = state.word24 & state.word32;
        state.word151 = state.word0 | state.word151;
        state.word151 = state.word89 ^ state.word151;
        // word89 = word2 AND NOT word24 feeds word103, word159 and word91, and after masking by
        // NOT word149 a new word89 combined with word93 and word32.
        state.word89 = state.word2 & ~state.word24;
        state.word103 = state.word89 & ~state.word135;
        state.word103 = state.word103 & ~state.word149;
        state.word159 = state.word89 ^ state.word159;
        state.word159 = state.word32 & ~state.word159;
        state.word91 = state.word89 | state.word24;
        state.word115 = state.word91 ^ state.word135;
        state.word103 = state.word115 ^ state.word103;
        state.word89 = state.word89 & ~state.word149;
        state.word89 = state.word93 ^ state.word89;
        state.word89 = state.word32 & state.word89;
        state.word89 = state.word103 ^ state.word89;
        state.word103 = state.word24 & state.word2;
        state.word93 = state.word103 & ~state.word149;
        state.word93 = state.word107 ^ state.word93;
        state.word93 = state.word32 & ~state.word93;
        state.word115 = state.word103 & ~state.word135;
        state.word115 = state.word103 ^ state.word115;
        state.word95 = state.word115 ^ state.word95;
        state.word95 = state.word32 & ~state.word95;
        state.word115 = state.word115 & ~state.word149;
        state.word115 = state.word126 ^ state.word115;
        state.word93 = state.word115 ^ state.word93;
        state.word103 = state.word149 | state.word103;
        state.word103 = state.word142 ^ state.word103;
        state.word159 = state.word103 ^ state.word159;
        state.word103 = state.word164 ^ state.word24;
        state.word142 = state.word24 & ~state.word120;
        state.word142 = state.word150 ^ state.word142;
        state.word115 = state.word24 & state.word150;
        state.word157 = state.word115 ^ state.word157;
        state.word115 = state.word24 & ~state.word135;
        state.word140 = state.word24 ^ state.word140;
        state.word126 = state.word149 & ~state.word140;
        state.word126 = state.word107 ^ state.word126;
        state.word95 = state.word126 ^ state.word95;
        state.word126 = state.word24 & ~state.word164;
        // word126 = word164 OR word24, written as word164 XOR (word24 AND NOT word164): a bit of
        // word24 is added only where word164 is 0. With word164 = 0 and word24 = 1 the result is
        // 1, and with word164 = 1 it stays 1.
        state.word126 = state.word164 ^ state.word126;
        state.word113 = state.word24 & ~state.word113;
        state.word113 = state.word120 ^ state.word113;
        // word107 = word24 AND NOT word2, so the next statement's word162 = word24 AND NOT word107
        // equals word24 AND word2; for word24 = 1 and word2 = 1, word107 is 0 and word162 is 1.
        state.word107 = state.word24 & ~state.word2;
        state.word162 = state.word24 & ~state.word107;
        state.word136 = state.word135 | state.word162;
        state.word136 = state.word125 ^ state.word136;
        state.word136 = state.word136 & ~state.word149;
        state.word136 = state.word140 ^ state.word136;
        state.word158 = state.word136 ^ state.word158;
        state.word116 = state.word162 ^ state.word116;
        state.word115 = state.word162 ^ state.word115;
        // word162 is then rewritten as word107 AND word135 and word140 as word135 AND NOT word107,
        // both through XOR identities, after word116 and word115 have taken the previous word162.
        state.word162 = state.word107 & ~state.word135;
        state.word162 = state.word107 ^ state.word162;
        state.word136 = state.word32 & ~state.word162;
        state.word140 = state.word135 | state.word107;
        state.word140 = state.word107 ^ state.word140;
        state.word140 = state.word149 & ~state.word140;
        state.word140 = state.word125 ^ state.word140;
        state.word136 = state.word140 ^ state.word136;
        state.word140 = state.word149 | state.word107;
        state.word140 = state.word115 ^ state.word140;
        state.word140 = state.word32 & state.word140;
        state.word140 = state.word162 ^ state.word140;
        state.word107 = state.word135 | state.word107;
        state.word107 = state.word91 ^ state.word107;
        state.word107 = state.word149 | state.word107;
        state.word107 = state.word116 ^ state.word107;
        // word107 is XORed with word32 to end its chain; word116 is reused at once for a new mix,
        // so its previous value must already have been consumed by word107, as it was in the
        // preceding statement.
        state.word107 = state.word107 ^ state.word32;
        // The statements down to the update of word87 build the word0-masked combinations of
        // word24, word32, word76 and word16 that the word8 stage reads: word91, word116, word113,
        // word79, word161, word164, word142, word120 and word150.
        state.word116 = state.word24 & ~state.word76;
        state.word116 = state.word79 ^ state.word116;
        state.word91 = state.word0 | state.word116;
        state.word91 = state.word113 ^ state.word91;
        state.word116 = state.word0 | state.word116;
        state.word116 = state.word76 ^ state.word116;
        state.word113 = state.word24 & ~state.word32;
        state.word113 = state.word120 ^ state.word113;
        state.word113 = state.word0 | state.word113;
        state.word113 = state.word142 ^ state.word113;
        state.word79 = state.word24 & ~state.word79;
        state.word79 = state.word164 ^ state.word79;
        state.word79 = state.word0 | state.word79;
        state.word79 = state.word161 ^ state.word79;
        state.word161 = state.word24 & ~state.word32;
        state.word161 = state.word32 ^ state.word161;
        state.word164 = state.word161 & ~state.word0;
        state.word164 = state.word24 ^ state.word164;
        state.word161 = state.word0 | state.word161;
        state.word76 = state.word24 & state.word76;
        state.word76 = state.word32 ^ state.word76;
        state.word161 = state.word76 ^ state.word161;
        state.word142 = state.word0 | state.word76;
        state.word142 = state.word103 ^ state.word142;
        state.word120 = state.word24 & ~state.word32;
        state.word120 = state.word0 | state.word120;
        state.word120 = state.word126 ^ state.word120;
        state.word150 = state.word24 & state.word150;
        state.word150 = state.word16 ^ state.word150;
        state.word150 = state.word0 & state.word150;
        state.word150 = state.word103 ^ state.word150;
        state.word87 = state.word163 ^ state.word87;
        state.word87 = state.word57 | state.word87;
        state.word87 = state.word108 ^ state.word87;
        state.word87 = state.word87 & state.word27;
        state.word87 = state.word75 ^ state.word87;
        // The word44 stage computes a family of masks with word6, word28 and word36; word87 and
        // word75 start as the two AND-NOT directions of word44 and word6.
        state.word44 = state.word87 ^ state.word44;
        state.word87 = state.word44 & ~state.word6;
        state.word75 = state.word6 & ~state.word44;
        state.word108 = state.word75 & ~state.word28;
        state.word108 = state.word75 ^ state.word108;
        state.word108 = state.word108 & ~state.word36;
        state.word75 = state.word75 & ~state.word28;
        state.word75 = state.word87 ^ state.word75;
        state.word163 = state.word75 & ~state.word36;
        state.word75 = state.word75 & ~state.word36;
        state.word103 = state.word44 ^ state.word6;
        state.word126 = state.word103 & ~state.word28;
        // word162 = word44 AND word6, so word115 = word6 AND NOT word162 equals word6 AND NOT
        // word44: with word44 = 1 and word6 = 1 word115 is 0, and with word44 = 0 it equals word6.
        state.word162 = state.word44 & state.word6;
        state.word115 = state.word6 & ~state.word162;
        state.word71 = state.word115 ^ state.word71;
        state.word125 = state.word28 | state.word115;
        state.word125 = state.word87 ^ state.word125;
        state.word125 = state.word125 ^ state.word36;
        state.word111 = state.word115 ^ state.word111;
        state.word134 = state.word111 & ~state.word36;
        state.word75 = state.word111 ^ state.word75;
        state.word13 = state.word162 ^ state.word13;
        state.word160 = state.word13 ^ state.word160;
        state.word92 = state.word162 & ~state.word28;
        state.word92 = state.word92 & ~state.word36;
        state.word92 = state.word115 ^ state.word92;
        state.word115 = state.word28 | state.word162;
        state.word67 = state.word6 | state.word44;
        state.word114 = state.word67 & ~state.word28;
        // word123 = word28 AND NOT word67 via OR-then-XOR, then XORed with word36; with word28 = 1
        // and word67 = 0 the pair gives 1 before that XOR.
        state.word123 = state.word28 | state.word67;
        state.word123 = state.word67 ^ state.word123;
        state.word123 = state.word123 ^ state.word36;
        state.word59 = state.word28 | state.word67;
        state.word59 = state.word87 ^ state.word59;
        // The value word6 OR word36 held in word72 since the word36 update is XORed here with
        // word59, and the result is later gated by word60.
        state.word72 = state.word59 ^ state.word72;
        state.word59 = state.word67 & ~state.word28;
        state.word59 = state.word162 ^ state.word59;
        state.word59 = state.word59 & ~state.word36;
        state.word87 = state.word67 & ~state.word6;
        state.word163 = state.word87 ^ state.word163;
        state.word126 = state.word87 ^ state.word126;
        state.word128 = state.word126 ^ state.word128;
        state.word126 = state.word36 & ~state.word126;
        state.word126 = state.word111 ^ state.word126;
        state.word111 = state.word28 | state.word87;
        state.word111 = state.word162 ^ state.word111;
        state.word134 = state.word111 ^ state.word134;
        state.word114 = state.word87 ^ state.word114;
        state.word114 = state.word36 | state.word114;
        state.word114 = state.word13 ^ state.word114;
        state.word67 = state.word28 | state.word67;
        state.word67 = state.word103 ^ state.word67;
        state.word59 = state.word67 ^ state.word59;
        // word48 is reassigned: its selector role ends and it becomes the entry word69 XOR (entry
        // word78 AND word48); word69 and word78 are themselves overwritten right after, in the
        // word1 stage.
        state.word48 = state.word78 & state.word48;
        state.word48 = state.word69 ^ state.word48;
        state.word86 = state.word48 | state.word86;
        state.word86 = state.word131 ^ state.word86;
        // word1 is updated and combined with word17, word25, word33, word9 and word63. XOR
        // identities below give word73 = word86 AND word25, and, with word48 now word1 XOR word17,
        // word78 = word25 AND NOT word48 and word67 = word48 AND word25.
        state.word1 = state.word86 ^ state.word1;
        state.word86 = state.word17 & state.word1;
        state.word131 = state.word17 & ~state.word86;
        state.word131 = state.word25 | state.word131;
        state.word131 = state.word33 & state.word131;
        state.word73 = state.word86 ^ state.word73;
        state.word73 = state.word33 & ~state.word73;
        state.word133 = state.word73 ^ state.word133;
        state.word133 = state.word63 | state.word133;
        state.word73 = state.word86 & ~state.word25;
        state.word73 = state.word86 ^ state.word73;
        state.word86 = state.word33 & state.word73;
        state.word73 = state.word33 & ~state.word73;
        state.word48 = state.word1 ^ state.word17;
        state.word69 = state.word25 | state.word48;
        state.word78 = state.word25 | state.word48;
        state.word78 = state.word48 ^ state.word78;
        state.word78 = state.word33 & ~state.word78;
        state.word67 = state.word48 & ~state.word25;
        state.word67 = state.word48 ^ state.word67;
        state.word86 = state.word67 ^ state.word86;
        state.word131 = state.word67 ^ state.word131;
        state.word85 = state.word48 ^ state.word85;
        state.word78 = state.word85 ^ state.word78;
        state.word78 = state.word9 | state.word78;
        state.word78 = state.word131 ^ state.word78;
        state.word78 = state.word63 | state.word78;
        state.word131 = state.word33 & state.word85;
        state.word85 = state.word85 & ~state.word33;
        state.word48 = state.word25 | state.word48;
        state.word48 = state.word1 ^ state.word48;
        state.word67 = state.word1 & ~state.word17;
        state.word67 = state.word67 ^ state.word25;
        state.word85 = state.word67 ^ state.word85;
        state.word103 = state.word25 | state.word1;
        state.word103 = state.word33 & ~state.word103;
        state.word103 = state.word48 ^ state.word103;
        state.word103 = state.word103 & ~state.word9;
        state.word48 = state.word1 | state.word17;
        state.word13 = state.word33 & state.word48;
        state.word13 = state.word67 ^ state.word13;
        state.word103 = state.word13 ^ state.word103;
        state.word48 = state.word48 & ~state.word17;
        state.word131 = state.word48 ^ state.word131;
        state.word131 = state.word9 | state.word131;
        state.word131 = state.word86 ^ state.word131;
        state.word131 = state.word63 & state.word131;
        // word65, word127, word137 and word64 each merge word1 with their entry value and with the
        // entry value of word97, word80, word152 or word145, before word60, word10, word8 and
        // word58 absorb them.
        state.word65 = state.word1 | state.word65;
        state.word65 = state.word97 ^ state.word65;
        state.word60 = state.word65 ^ state.word60;
        // word60 gates word128, word71, word94, word115, word92, word59, word72 and word160 from
        // the word44 stage, and with word22 and word52 produces the results XORed into word3,
        // word23 and word5.
        state.word65 = state.word38 | state.word60;
        state.word128 = state.word60 & ~state.word128;
        state.word128 = state.word75 ^ state.word128;
        state.word71 = state.word60 & state.word71;
        state.word71 = state.word108 ^ state.word71;
        state.word71 = state.word71 | state.word52;
        state.word108 = state.word60 & ~state.word22;
        state.word75 = state.word22 | state.word108;
        state.word94 = state.word60 & ~state.word94;
        state.word94 = state.word134 ^ state.word94;
        state.word115 = state.word60 & ~state.word115;
        state.word115 = state.word163 ^ state.word115;
        state.word115 = state.word52 | state.word115;
        state.word163 = state.word22 | state.word60;
        state.word92 = state.word60 & state.word92;
        state.word92 = state.word125 ^ state.word92;
        state.word71 = state.word92 ^ state.word71;
        // word3 is written only here, so its many earlier uses as a mask in the word57 and word19
        // stages all saw the entry value.
        state.word3 = state.word71 ^ state.word3;
        state.word59 = state.word60 & ~state.word59;
        state.word59 = state.word126 ^ state.word59;
        state.word115 = state.word59 ^ state.word115;
        state.word115 = state.word115 ^ state.word17;
        state.word59 = state.word60 & state.word22;
        state.word126 = state.word22 & ~state.word60;
        state.word71 = state.word38 & ~state.word126;
        state.word92 = state.word22 & ~state.word126;
        state.word72 = state.word60 & state.word72;
        state.word72 = state.word123 ^ state.word72;
        state.word72 = state.word52 | state.word72;
        state.word72 = state.word94 ^ state.word72;
        state.word23 = state.word72 ^ state.word23;
        state.word160 = state.word60 & state.word160;
        state.word160 = state.word114 ^ state.word160;
        state.word160 = state.word160 & ~state.word52;
        state.word160 = state.word128 ^ state.word160;
        state.word5 = state.word160 ^ state.word5;
        state.word160 = state.word60 ^ state.word22;
        state.word127 = state.word1 | state.word127;
        state.word127 = state.word80 ^ state.word127;
        state.word10 = state.word127 ^ state.word10;
        state.word127 = state.word1 & ~state.word25;
        state.word127 = state.word17 ^ state.word127;
        state.word73 = state.word127 ^ state.word73;
        state.word127 = state.word25 | state.word1;
        state.word127 = state.word1 ^ state.word127;
        state.word80 = state.word33 & ~state.word127;
        state.word80 = state.word69 ^ state.word80;
        state.word80 = state.word9 | state.word80;
        state.word137 = state.word1 | state.word137;
        state.word137 = state.word152 ^ state.word137;
        state.word8 = state.word137 ^ state.word8;
        // Each word8 line ANDs word8 with a word0-masked value from the word24 stage, XORs in a
        // partner and then masks with word62; the results end in word41, word27, word31 and
        // word84.
        state.word151 = state.word8 & state.word151;
        state.word151 = state.word116 ^ state.word151;
        state.word151 = state.word62 & state.word151;
        state.word157 = state.word8 & state.word157;
        state.word157 = state.word79 ^ state.word157;
        state.word157 = state.word157 | state.word62;
        state.word76 = state.word8 & state.word76;
        state.word76 = state.word139 ^ state.word76;
        state.word76 = state.word62 | state.word76;
        state.word120 = state.word8 & state.word120;
        state.word120 = state.word91 ^ state.word120;
        state.word120 = state.word120 & ~state.word62;
        state.word161 = state.word8 & state.word161;
        state.word161 = state.word113 ^ state.word161;
        state.word76 = state.word161 ^ state.word76;
        state.word41 = state.word76 ^ state.word41;
        state.word164 = state.word8 & ~state.word164;
        state.word164 = state.word142 ^ state.word164;
        state.word157 = state.word164 ^ state.word157;
        state.word27 = state.word157 ^ state.word27;
        // word157 = word5 AND word27 by the AND-NOT/XOR identity; word142 is the OR, word76 the
        // XOR and word161 word5 AND NOT word27.
        state.word157 = state.word5 & ~state.word27;
        state.word157 = state.word5 ^ state.word157;
        state.word142 = state.word27 | state.word5;
        state.word76 = state.word5 ^ state.word27;
        state.word161 = state.word5 & ~state.word27;
        state.word151 = state.word164 ^ state.word151;
        state.word31 = state.word151 ^ state.word31;
        state.word110 = state.word8 & state.word110;
        state.word110 = state.word150 ^ state.word110;
        state.word120 = state.word110 ^ state.word120;
        state.word84 = state.word120 ^ state.word84;
        state.word120 = state.word5 | state.word84;
        state.word110 = state.word5 & ~state.word84;
        state.word64 = state.word64 & ~state.word1;
        state.word64 = state.word145 ^ state.word64;
        // word58 is combined with word34 and word42: word145 is the XOR, word164 = word58 OR
        // (word34 AND NOT word58) equals the plain OR, and word139 = word58 AND NOT (word58 AND
        // NOT word34) equals word58 AND word34.
        state.word58 = state.word64 ^ state.word58;
        state.word64 = state.word42 & state.word58;
        state.word145 = state.word34 ^ state.word58;
        state.word150 = state.word42 & state.word145;
        state.word151 = state.word34 & ~state.word58;
        state.word164 = state.word58 | state.word151;
        state.word113 = state.word34 | state.word58;
        state.word91 = state.word58 & ~state.word34;
        state.word139 = state.word58 & ~state.word91;
        state.word79 = state.word50 & ~state.word91;
        state.word116 = state.word1 & ~state.word25;
        state.word137 = state.word116 & ~state.word33;
        state.word137 = state.word9 | state.word137;
        state.word137 = state.word85 ^ state.word137;
        state.word133 = state.word137 ^ state.word133;
        // word40 gates word140, word89, word95 and word93 from the word24 stage; the results
        // update word15 for the second time, word37 and word19, each then paired with word23,
        // word5 or word27.
        state.word40 = state.word133 ^ state.word40;
        state.word140 = state.word40 & ~state.word140;
        state.word140 = state.word136 ^ state.word140;
        state.word15 = state.word140 ^ state.word15;
        state.word140 = state.word15 & ~state.word23;
        state.word136 = state.word31 | state.word15;
        state.word133 = state.word15 & state.word23;
        state.word89 = state.word40 & ~state.word89;
        state.word89 = state.word158 ^ state.word89;
        state.word89 = state.word89 ^ state.word1;
        state.word158 = state.word89 & state.word115;
        state.word95 = state.word40 & ~state.word95;
        state.word95 = state.word107 ^ state.word95;
        state.word37 = state.word95 ^ state.word37;
        state.word95 = state.word37 & ~state.word5;
        state.word107 = state.word5 | state.word37;
        state.word93 = state.word40 & state.word93;
        state.word93 = state.word159 ^ state.word93;
        state.word19 = state.word93 ^ state.word19;
        state.word93 = state.word19 & ~state.word27;
        state.word159 = state.word27 | state.word19;
        state.word116 = state.word33 & state.word116;
        state.word116 = state.word127 ^ state.word116;
        state.word116 = state.word9 | state.word116;
        state.word116 = state.word73 ^ state.word116;
        state.word131 = state.word116 ^ state.word131;
        // word26 starts the last and longest stage, mixing it with word34, word58, word42, word50,
        // word135, word2, word105, word10 and word4; many scratch words are rebuilt several times,
        // so each read takes the most recent value above it.
        state.word26 = state.word131 ^ state.word26;
        state.word131 = state.word26 & ~state.word113;
        state.word131 = state.word42 & state.word131;
        state.word73 = state.word26 & ~state.word58;
        state.word73 = state.word42 | state.word73;
        state.word113 = state.word113 ^ state.word26;
        state.word131 = state.word113 ^ state.word131;
        state.word127 = state.word26 & state.word34;
        state.word127 = state.word58 ^ state.word127;
        state.word127 = state.word42 & state.word127;
        state.word137 = state.word26 & ~state.word91;
        state.word137 = state.word151 ^ state.word137;
        state.word85 = state.word42 & state.word137;
        state.word85 = state.word139 ^ state.word85;
        state.word152 = state.word26 & state.word164;
        state.word152 = state.word34 ^ state.word152;
        state.word64 = state.word152 ^ state.word64;
        state.word64 = state.word50 & state.word64;
        state.word152 = state.word135 | state.word26;
        state.word69 = state.word2 | state.word152;
        state.word152 = state.word2 | state.word152;
        state.word152 = state.word26 ^ state.word152;
        state.word128 = state.word26 & ~state.word34;
        state.word128 = state.word145 ^ state.word128;
        state.word114 = state.word42 & state.word128;
        state.word128 = state.word128 & ~state.word42;
        state.word72 = state.word26 & ~state.word139;
        state.word72 = state.word58 ^ state.word72;
        state.word94 = state.word26 & state.word135;
        state.word123 = state.word94 & ~state.word34;
        state.word123 = state.word118 ^ state.word123;
        state.word123 = state.word123 & ~state.word105;
        state.word125 = state.word94 & ~state.word2;
        state.word134 = state.word94 ^ state.word2;
        state.word134 = state.word134 | state.word34;
        state.word134 = state.word94 ^ state.word134;
        state.word134 = state.word105 | state.word134;
        state.word97 = state.word26 & ~state.word91;
        state.word97 = state.word91 ^ state.word97;
        state.word97 = state.word97 & ~state.word42;
        state.word97 = state.word137 ^ state.word97;
        state.word79 = state.word97 ^ state.word79;
        state.word97 = state.word135 ^ state.word26;
        state.word69 = state.word97 ^ state.word69;
        state.word137 = state.word34 & state.word69;
        state.word137 = state.word105 | state.word137;
        state.word69 = state.word34 & ~state.word69;
        state.word86 = state.word2 | state.word97;
        state.word48 = state.word86 | state.word34;
        state.word48 = state.word152 ^ state.word48;
        state.word134 = state.word48 ^ state.word134;
        state.word134 = state.word10 & state.word134;
        state.word86 = state.word86 & ~state.word34;
        state.word48 = state.word26 & ~state.word135;
        state.word96 = state.word48 ^ state.word96;
        state.word96 = state.word96 & ~state.word105;
        state.word152 = state.word48 ^ state.word2;
        state.word48 = state.word26 & ~state.word48;
        state.word48 = state.word2 | state.word48;
        state.word48 = state.word94 ^ state.word48;
        state.word48 = state.word34 & ~state.word48;
        state.word48 = state.word97 ^ state.word48;
        state.word13 = state.word26 & state.word91;
        state.word13 = state.word91 ^ state.word13;
        state.word13 = state.word42 & ~state.word13;
        state.word13 = state.word113 ^ state.word13;
        state.word64 = state.word13 ^ state.word64;
        state.word13 = state.word26 & ~state.word34;
        state.word13 = state.word58 ^ state.word13;
        state.word128 = state.word13 ^ state.word128;
        state.word128 = state.word50 & ~state.word128;
        state.word113 = state.word42 & ~state.word13;
        state.word113 = state.word72 ^ state.word113;
        state.word113 = state.word50 & state.word113;
        state.word72 = state.word26 & ~state.word145;
        state.word72 = state.word145 ^ state.word72;
        state.word150 = state.word72 ^ state.word150;
        state.word150 = state.word50 & ~state.word150;
        state.word150 = state.word85 ^ state.word150;
        state.word150 = state.word4 | state.word150;
        state.word72 = state.word42 & ~state.word72;
        state.word85 = state.word26 & ~state.word151;
        state.word85 = state.word145 ^ state.word85;
        state.word85 = state.word42 | state.word85;
        state.word85 = state.word13 ^ state.word85;
        state.word113 = state.word85 ^ state.word113;
        state.word150 = state.word113 ^ state.word150;
        // word7 receives its second update, and word136, which held word31 OR word15, is masked by
        // the new word7.
        state.word7 = state.word150 ^ state.word7;
        state.word136 = state.word7 & state.word136;
        state.word150 = state.word26 & ~state.word34;
        state.word150 = state.word139 ^ state.word150;
        state.word139 = state.word42 & ~state.word150;
        state.word139 = state.word150 ^ state.word139;
        state.word150 = state.word26 & state.word58;
        state.word150 = state.word145 ^ state.word150;
        state.word145 = state.word42 & state.word150;
        state.word145 = state.word34 ^ state.word145;
        state.word145 = state.word50 & state.word145;
        state.word145 = state.word127 ^ state.word145;
        state.word145 = state.word4 | state.word145;
        state.word73 = state.word150 ^ state.word73;
        state.word128 = state.word73 ^ state.word128;
        state.word145 = state.word128 ^ state.word145;
        // word21 is updated; word145 = word37 AND NOT word21, so word128 = word37 AND NOT word145
        // equals word37 AND word21, and the following lines mix both with word5 and word84.
        state.word21 = state.word145 ^ state.word21;
        state.word145 = state.word37 & ~state.word21;
        state.word128 = state.word37 & ~state.word145;
        state.word107 = state.word145 ^ state.word107;
        state.word107 = state.word107 & ~state.word84;
        state.word107 = state.word21 ^ state.word107;
        state.word73 = state.word5 | state.word145;
        state.word73 = state.word37 ^ state.word73;
        state.word73 = state.word84 | state.word73;
        state.word150 = state.word5 | state.word145;
        state.word127 = state.word145 & ~state.word5;
        state.word113 = state.word21 & ~state.word37;
        state.word85 = state.word5 | state.word113;
        state.word13 = state.word5 | state.word113;
        state.word13 = state.word128 ^ state.word13;
        state.word128 = state.word37 | state.word113;
        state.word85 = state.word128 ^ state.word85;
        state.word85 = state.word84 | state.word85;
        state.word128 = state.word128 & ~state.word5;
        state.word128 = state.word21 ^ state.word128;
        state.word85 = state.word128 ^ state.word85;
        state.word113 = state.word113 & ~state.word5;
        state.word113 = state.word145 ^ state.word113;
        state.word110 = state.word113 ^ state.word110;
        state.word113 = state.word37 | state.word21;
        state.word95 = state.word113 ^ state.word95;
        state.word113 = state.word84 & ~state.word95;
        state.word113 = state.word21 ^ state.word113;
        state.word73 = state.word95 ^ state.word73;
        state.word95 = state.word21 ^ state.word5;
        state.word145 = state.word95 | state.word84;
        state.word145 = state.word127 ^ state.word145;
        state.word95 = state.word95 | state.word84;
        state.word95 = state.word13 ^ state.word95;
        state.word13 = state.word21 ^ state.word37;
        state.word150 = state.word13 ^ state.word150;
        state.word120 = state.word150 ^ state.word120;
        state.word150 = state.word26 & state.word164;
        state.word72 = state.word150 ^ state.word72;
        state.word72 = state.word50 & state.word72;
        state.word72 = state.word131 ^ state.word72;
        state.word72 = state.word72 & ~state.word4;
        state.word72 = state.word79 ^ state.word72;
        // word57 receives its second update; word72 and word79 both take word57 AND NOT word41,
        // and word131, word150 and word128 all take word57 AND word41.
        state.word57 = state.word72 ^ state.word57;
        state.word72 = state.word57 & ~state.word41;
        state.word79 = state.word57 & ~state.word41;
        state.word131 = state.word57 & state.word41;
        state.word150 = state.word57 & state.word41;
        state.word13 = state.word57 & state.word3;
        state.word127 = state.word41 ^ state.word57;
        state.word127 = state.word3 & state.word127;
        state.word128 = state.word57 & state.word41;
        state.word164 = state.word26 & state.word164;
        state.word164 = state.word151 ^ state.word164;
        state.word114 = state.word164 ^ state.word114;
        state.word114 = state.word50 & ~state.word114;
        state.word114 = state.word139 ^ state.word114;
        state.word114 = state.word114 & ~state.word4;
        state.word114 = state.word64 ^ state.word114;
        // word47 receives the word114 chain, after which word114 is reused as word135 AND NOT
        // word26.
        state.word47 = state.word114 ^ state.word47;
        state.word114 = state.word135 & ~state.word26;
        state.word64 = state.word114 | state.word26;
        state.word139 = state.word64 & ~state.word2;
        state.word139 = state.word135 ^ state.word139;
        state.word86 = state.word139 ^ state.word86;
        state.word137 = state.word86 ^ state.word137;
        state.word134 = state.word137 ^ state.word134;
        // word134 is XORed with word25; paired with word115, word137 and word164 take the OR while
        // word86 and word151 take word134 AND NOT word115.
        state.word134 = state.word134 ^ state.word25;
        state.word137 = state.word115 | state.word134;
        state.word86 = state.word134 & ~state.word115;
        state.word164 = state.word115 | state.word134;
        state.word151 = state.word134 & ~state.word115;
        state.word69 = state.word139 ^ state.word69;
        state.word64 = state.word64 & ~state.word2;
        state.word64 = state.word64 & ~state.word34;
        state.word64 = state.word125 ^ state.word64;
        state.word64 = state.word10 & ~state.word64;
        state.word141 = state.word114 ^ state.word141;
        state.word141 = state.word141 | state.word34;
        state.word141 = state.word2 ^ state.word141;
        state.word141 = state.word105 | state.word141;
        state.word125 = state.word2 | state.word114;
        state.word125 = state.word135 ^ state.word125;
        state.word91 = state.word34 & state.word125;
        state.word91 = state.word152 ^ state.word91;
        state.word91 = state.word91 & ~state.word105;
        state.word91 = state.word48 ^ state.word91;
        state.word125 = state.word125 & ~state.word34;
        state.word125 = state.word97 ^ state.word125;
        state.word141 = state.word125 ^ state.word141;
        state.word125 = state.word114 & ~state.word2;
        state.word125 = state.word114 ^ state.word125;
        state.word125 = state.word34 & state.word125;
        state.word125 = state.word118 ^ state.word125;
        state.word123 = state.word125 ^ state.word123;
        state.word123 = state.word10 & ~state.word123;
        state.word123 = state.word91 ^ state.word123;
        // word39 is updated, and the closing statements store its AND-NOT, XOR and AND
        // combinations with word31 in word123, word125, word91, word118 and word48.
        state.word39 = state.word123 ^ state.word39;
        state.word123 = state.word39 & ~state.word31;
        state.word91 = state.word31 ^ state.word39;
        state.word125 = state.word39 & ~state.word31;
        state.word118 = state.word39 & state.word31;
        state.word48 = state.word39 & state.word31;
        // Last statement of the call. Every word keeps the value it has here, so in the next call
        // any word read before being written starts from these results.
        state.word67 = state.word2 | state.word114;
        state.word67 = state.word97 ^ state.word67;

    }
}
