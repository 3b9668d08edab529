/*
 * Rewrites many fields of one shared CipherState in place through a long fixed sequence of bitwise
 * AND, AND-NOT, OR and XOR steps, with no branches, shifts or arithmetic. BitsliceRound keeps the
 * CipherState given to its constructor, and each transform call runs the whole sequence once on
 * the fields' current values, so the outcome depends on what earlier calls left there. Fields act
 * both as lasting words and as scratch temporaries that are overwritten partway through, which
 * makes the order of statements part of the result. Again and again, a chain of temporaries ends
 * in an XOR into a word such as slice30, slice9 or slice61, and the steps that follow build their
 * masks from that updated word.
 */
package unnamed;

/**
 * One round over the words held in CipherState. Each call starts from whatever the previous call
 * left, so calling transform twice applies the round twice.
 */
final class BitsliceRound implements BlockTransform {

    /**
     * Every call to transform changes this shared object in place, so two calls that use the same
     * CipherState must not overlap.
     */
    private CipherState state;
    
	/**
	 * Keeps the reference without copying it, so transform works on the caller's CipherState. A null
	 * state is not rejected here; transform then throws NullPointerException at its first field
	 * access.
	 */
	BitsliceRound(CipherState state) {
		// No other statement in this class assigns state, so every transform call on this instance
		// reads and rewrites this same object, and two instances built on one CipherState change
		// the same words.
		this.state = state;
	}
	
	// Runs one bitsliced round on the shared state words; both arrays are left untouched.
	@Override
	public
	void transform(byte[] in, byte[] out) {
	    // Only &, |, ^ and ~ appear below, so each bit position of a result depends only on the
	    // same bit position of its operands. AND-NOT keeps the bits set in the first word and
	    // clear in the second: slice67 = 0b1100 with slice34 = 0b1010 gives 0b1100 & 0b0101 =
	    // 0b0100. This chain uses up the entry value of slice67, and its result is read only by
	    // the slice64 update that follows, because slice67 is overwritten before any other read.
	    state.slice67 = state.slice67 & ~state.slice34;
	    state.slice67 = state.slice139 ^ state.slice67;
	    state.slice67 = state.slice105 | state.slice67;
	    state.slice67 = state.slice69 ^ state.slice67;

	    // slice64 takes the new slice67, then slice45 takes that updated slice64, so slice45
	    // changes by the entry slice64 XOR the new slice67; reversing the two statements would
	    // leave the slice67 term out of slice45. slice64 is overwritten before it is read again,
	    // so here it only carries the value into slice45.
	    state.slice64 = state.slice67 ^ state.slice64;
	    state.slice45 = state.slice64 ^ state.slice45;

	    // Builds a value in slice114 from slice2, slice94, slice34 and slice152, mixes it with
	    // slice96, slice10 and slice141, and leaves the result in slice43. slice114, slice96,
	    // slice141, slice152 and slice94 are all overwritten a few statements later without
	    // another read, so slice43 is the only word this group changes for good.
	    state.slice114 = state.slice2 | state.slice114;
	    state.slice114 = state.slice94 ^ state.slice114;
	    state.slice114 = state.slice114 | state.slice34;
	    state.slice114 = state.slice152 ^ state.slice114;

	    state.slice96 = state.slice114 ^ state.slice96;
	    state.slice96 = state.slice10 & state.slice96;
	    state.slice96 = state.slice141 ^ state.slice96;

	    // slice43 is assigned only here in the method, so the later steps that combine it with
	    // slice161, slice130, slice33 and slice76 all see this updated value.
	    state.slice43 = state.slice96 ^ state.slice43;

	    // slice30 changes by slice116 XOR slice78, carried through slice78; both of those are
	    // overwritten just below, so only slice30 keeps the effect, and many masks in the next
	    // stretch are derived from this updated slice30.
	    state.slice78 = state.slice116 ^ state.slice78;
	    state.slice30 = state.slice78 ^ state.slice30;

	    // slice78 is slice30 AND slice0. Because of that, slice0 AND NOT slice78 a few statements
	    // on equals slice0 AND NOT slice30: with slice0 = 0b1100 and slice30 = 0b1010, slice78 =
	    // 0b1000 and slice0 & ~slice78 = 0b0100 = 0b1100 & 0b0101.
	    state.slice78 = state.slice30 & state.slice0;
	    state.slice116 = state.slice62 & ~state.slice78;
	    state.slice96 = state.slice62 & state.slice78;
	    state.slice141 = state.slice62 & state.slice78;

	    state.slice141 = state.slice54 & ~state.slice141;
	    state.slice114 = state.slice54 & state.slice78;
	    state.slice152 = state.slice0 & ~state.slice78;
	    // The same mask, slice62 AND NOT slice152, starts slice94, slice64 and slice67 and finally
	    // replaces slice152 itself; that replacement has to come last, because the three earlier
	    // statements need slice152 as set just above.
	    state.slice94 = state.slice62 & ~state.slice152;

	    state.slice64 = state.slice62 & ~state.slice152;
	    state.slice64 = state.slice30 ^ state.slice64;
	    state.slice67 = state.slice62 & ~state.slice152;
	    state.slice67 = state.slice78 ^ state.slice67;
	    state.slice67 = state.slice67 | state.slice54;
	    state.slice152 = state.slice62 & ~state.slice152;

	    state.slice69 = state.slice30 | state.slice160;
	    state.slice69 = state.slice163 ^ state.slice69;
	    state.slice69 = state.slice69 ^ state.slice38;

	    state.slice139 = state.slice108 & ~state.slice30;
	    state.slice139 = state.slice139 & state.slice38;
	    state.slice139 = state.slice163 ^ state.slice139;
	    state.slice139 = state.slice139 & ~state.slice6;
	    // This is the only read of the slice69 value built just above; the next statement replaces
	    // slice69 from slice160 and slice30, so the slice139 chain has to finish first.
	    state.slice139 = state.slice69 ^ state.slice139;

	    state.slice69 = state.slice160 & ~state.slice30;
	    state.slice69 = state.slice59 ^ state.slice69;
	    state.slice69 = state.slice69 & state.slice38;

	    // slice97 here is slice30 OR slice0 and stays so until it is reassigned from slice116. The
	    // next two statements turn it into slice62 OR slice97, since (a AND NOT b) XOR b equals a
	    // OR b when the two terms share no set bits: slice62 = 0b0110, slice97 = 0b0011 gives
	    // 0b0100 ^ 0b0011 = 0b0111.
	    state.slice97 = state.slice30 | state.slice0;
	    state.slice87 = state.slice62 & ~state.slice97;
	    state.slice87 = state.slice97 ^ state.slice87;

	    // slice87 becomes the bits of slice54 that lie outside slice62 OR slice97, and keeps that
	    // value until it is XORed with slice160 in a later stage.
	    state.slice87 = state.slice54 & ~state.slice87;
	    state.slice111 = state.slice62 & state.slice97;
	    state.slice111 = state.slice30 ^ state.slice111;
	    // slice114 at this point holds slice54 AND slice78 from above, so this XOR adds the
	    // slice111 term to that product before slice38 is OR-ed in.
	    state.slice114 = state.slice111 ^ state.slice114;
	    state.slice114 = state.slice38 | state.slice114;

	    state.slice111 = state.slice54 & state.slice111;
	    state.slice162 = state.slice97 | state.slice54;

	    state.slice116 = state.slice97 ^ state.slice116;
	    // slice97 is overwritten here, ending its use as slice30 OR slice0; slice116 must take
	    // that value first, which is why the XOR into slice116 comes just before.
	    state.slice97 = state.slice116 ^ state.slice54;
	    // slice18 is slice30 AND NOT slice0 and is read into slice152, slice130, slice96 and
	    // slice116 before being narrowed by slice62.
	    state.slice18 = state.slice30 & ~state.slice0;
	    state.slice152 = state.slice18 ^ state.slice152;

	    state.slice152 = state.slice152 & ~state.slice54;
	    // slice153 enters only as a final XOR on the slice152 chain, so a change in slice153 flips
	    // exactly the same bits of the result.
	    state.slice152 = state.slice153 ^ state.slice152;
	    state.slice130 = state.slice18 ^ state.slice62;
	    state.slice111 = state.slice130 ^ state.slice111;

	    state.slice130 = state.slice18 & ~state.slice54;
	    state.slice130 = state.slice116 ^ state.slice130;
	    state.slice130 = state.slice38 | state.slice130;
	    // slice96 still holds slice62 AND slice78 from earlier, so after this XOR it is that
	    // product XOR slice18; the slice116 chain below reads it once before slice96 is rebuilt.
	    state.slice96 = state.slice18 ^ state.slice96;
	    state.slice116 = state.slice62 & state.slice18;
	    state.slice116 = state.slice78 ^ state.slice116;

	    state.slice116 = state.slice54 & ~state.slice116;
	    state.slice116 = state.slice96 ^ state.slice116;
	    state.slice116 = state.slice116 & ~state.slice38;
	    state.slice116 = state.slice97 ^ state.slice116;

	    // slice18 is narrowed to its bits inside slice62 before slice97 is reset to slice30 XOR
	    // slice0; their XOR then goes into slice67, which still holds the OR built from the shared
	    // mask near the start.
	    state.slice18 = state.slice62 & state.slice18;
	    state.slice97 = state.slice30 ^ state.slice0;
	    state.slice18 = state.slice97 ^ state.slice18;
	    state.slice67 = state.slice18 ^ state.slice67;

	    state.slice67 = state.slice67 & ~state.slice38;
	    // slice97 is now slice30 XOR slice0, so slice96 and slice99 split slice62 by it: slice96
	    // takes the bits inside, slice99 the bits outside, and each is then XORed with slice78.
	    state.slice96 = state.slice62 & state.slice97;
	    state.slice96 = state.slice78 ^ state.slice96;
	    state.slice99 = state.slice62 & ~state.slice97;

	    state.slice99 = state.slice78 ^ state.slice99;
	    // slice78 still holds slice30 AND slice0 until here. The first two statements yield
	    // slice60 AND slice30, because (a AND NOT b) XOR a keeps exactly the bits of a that are
	    // also in b: slice60 = 0b1100, slice30 = 0b1010 gives 0b0100, then 0b1100 ^ 0b0100 =
	    // 0b1000.
	    state.slice78 = state.slice60 & ~state.slice30;
	    state.slice78 = state.slice60 ^ state.slice78;
	    state.slice78 = state.slice78 & state.slice38;
	    // XOR with slice30, AND-NOT slice6, then XOR with slice30 again selects per bit: where
	    // slice6 is set the masked term is 0 and the outer XOR returns slice30; where slice6 is
	    // clear the two XORs with slice30 cancel and the slice60 term remains.
	    state.slice78 = state.slice30 ^ state.slice78;

	    state.slice78 = state.slice78 & ~state.slice6;
	    state.slice78 = state.slice30 ^ state.slice78;
	    // The AND-NOT keeps slice14's bits outside that selection; slice78 is not read again until
	    // slice94 is XORed into it in a later stage.
	    state.slice78 = state.slice14 & ~state.slice78;

	    // slice147 is slice0 AND NOT slice30, the same value slice152 was seeded from near the
	    // start. slice62 AND slice147 is rebuilt before each use because slice144 and slice99,
	    // which hold it, are each transformed right after.
	    state.slice147 = state.slice0 & ~state.slice30;
	    state.slice144 = state.slice62 & state.slice147;
	    state.slice66 = state.slice54 & ~state.slice144;
	    state.slice66 = state.slice64 ^ state.slice66;

	    state.slice66 = state.slice38 | state.slice66;
	    state.slice66 = state.slice111 ^ state.slice66;
	    state.slice144 = state.slice54 & state.slice144;
	    state.slice144 = state.slice99 ^ state.slice144;

	    state.slice99 = state.slice62 & state.slice147;
	    state.slice99 = state.slice97 ^ state.slice99;
	    state.slice141 = state.slice99 ^ state.slice141;
	    state.slice141 = state.slice38 | state.slice141;

	    state.slice99 = state.slice62 & state.slice147;
	    // slice147 XOR (slice62 AND slice147) equals slice147 AND NOT slice62, by the same pairing
	    // as above.
	    state.slice99 = state.slice147 ^ state.slice99;
	    state.slice99 = state.slice54 & state.slice99;
	    state.slice99 = state.slice18 ^ state.slice99;

	    // The slice130 value built around slice38 earlier is combined with slice99, gated by
	    // slice46 and XORed with slice66 before being folded into slice121; slice121 is assigned
	    // nowhere else in the method, so every later mask that uses it sees this value.
	    state.slice130 = state.slice99 ^ state.slice130;
	    state.slice130 = state.slice46 & state.slice130;
	    state.slice130 = state.slice66 ^ state.slice130;
	    state.slice121 = state.slice130 ^ state.slice121;

	    // Right after the update, slice161 and slice130 take the set bits of slice121 while
	    // slice76 loses them.
	    state.slice161 = state.slice121 | state.slice161;
	    state.slice76 = state.slice76 & ~state.slice121;
	    state.slice130 = state.slice121 | state.slice157;

	    // slice66 is rebuilt from slice54, slice147, slice153, slice38, slice144, slice46 and
	    // slice116 and folded into slice9, which is assigned only here; much of what follows, up
	    // to the rebuild of slice94, combines slice9 with slice134, slice115 and slice89.
	    state.slice66 = state.slice54 & state.slice147;
	    state.slice66 = state.slice153 ^ state.slice66;
	    state.slice66 = state.slice66 & ~state.slice38;
	    state.slice66 = state.slice144 ^ state.slice66;

	    state.slice66 = state.slice46 & ~state.slice66;
	    state.slice66 = state.slice116 ^ state.slice66;
	    state.slice9 = state.slice66 ^ state.slice9;

	    state.slice66 = state.slice9 & state.slice134;
	    // slice116 and slice144 start from the same value, slice66 AND NOT slice115, and part
	    // later through different XORs.
	    state.slice116 = state.slice66 & ~state.slice115;
	    state.slice144 = state.slice66 & ~state.slice115;
	    state.slice137 = state.slice66 ^ state.slice137;

	    // slice66 is now slice9 AND NOT slice134, and the two statements on slice153 yield slice66
	    // AND slice115 by the (a AND NOT b) XOR a pairing used above.
	    state.slice66 = state.slice9 & ~state.slice134;
	    state.slice153 = state.slice66 & ~state.slice115;
	    state.slice153 = state.slice66 ^ state.slice153;
	    state.slice99 = state.slice66 ^ state.slice115;

	    state.slice18 = state.slice89 & ~state.slice99;
	    state.slice97 = state.slice89 & state.slice99;
	    state.slice97 = state.slice137 ^ state.slice97;

	    state.slice66 = state.slice66 & state.slice89;
	    state.slice66 = state.slice153 ^ state.slice66;
	    // slice153 is reassigned to slice134 XOR slice9 only after its previous value has been
	    // read into slice66 just above.
	    state.slice153 = state.slice134 ^ state.slice9;
	    state.slice137 = state.slice153 & ~state.slice89;

	    state.slice151 = state.slice153 ^ state.slice151;
	    state.slice111 = state.slice89 & state.slice151;
	    state.slice64 = state.slice89 & ~state.slice151;

	    state.slice64 = state.slice9 ^ state.slice64;
	    // slice74 is slice134 OR slice9, so slice74 AND NOT slice9 reduces to slice134 AND NOT
	    // slice9: slice134 = 0b1010, slice9 = 0b0110 gives slice74 = 0b1110 and 0b1110 & 0b1001 =
	    // 0b1000.
	    state.slice74 = state.slice134 | state.slice9;
	    state.slice124 = state.slice74 & ~state.slice9;
	    state.slice143 = state.slice89 | state.slice124;

	    state.slice143 = state.slice99 ^ state.slice143;
	    // slice164 takes slice124 into its previous value, and slice124 is then rebuilt from that
	    // updated slice164, so the order of these two statements decides both results.
	    state.slice164 = state.slice124 ^ state.slice164;
	    state.slice124 = state.slice164 & state.slice89;
	    state.slice124 = state.slice9 ^ state.slice124;

	    state.slice164 = state.slice164 & state.slice89;
	    state.slice116 = state.slice74 ^ state.slice116;
	    state.slice164 = state.slice116 ^ state.slice164;

	    // slice86 absorbs slice74 and is cleared where slice89 is set; it is combined again once
	    // slice96 has its final value.
	    state.slice86 = state.slice74 ^ state.slice86;
	    state.slice86 = state.slice86 & ~state.slice89;
	    state.slice116 = state.slice9 & ~state.slice115;
	    state.slice116 = state.slice134 ^ state.slice116;
	    state.slice116 = state.slice116 & ~state.slice89;

	    state.slice116 = state.slice151 ^ state.slice116;
	    // slice151 is reassigned only after its earlier value, updated with slice153, has been
	    // read into slice111, slice64 and slice116.
	    state.slice151 = state.slice134 & ~state.slice9;
	    state.slice144 = state.slice151 ^ state.slice144;
	    state.slice18 = state.slice144 ^ state.slice18;

	    state.slice144 = state.slice151 & ~state.slice115;
	    state.slice144 = state.slice74 ^ state.slice144;
	    state.slice111 = state.slice144 ^ state.slice111;
	    state.slice137 = state.slice144 ^ state.slice137;

	    // slice151 is reused several times in a row: masked by slice115, XORed with slice9 and
	    // folded into slice158, then restarted as slice9 XOR slice115 for the slice89 mask that
	    // follows.
	    state.slice151 = state.slice151 & ~state.slice115;
	    state.slice151 = state.slice9 ^ state.slice151;
	    state.slice158 = state.slice151 ^ state.slice158;
	    state.slice151 = state.slice9 ^ state.slice115;

	    state.slice151 = state.slice89 | state.slice151;
	    state.slice151 = state.slice153 ^ state.slice151;
	    // slice94 still holds the shared seed mask from near the start; this XOR with slice147 and
	    // the slice54 gate produce the term XORed into slice67 before slice94 is restarted.
	    state.slice94 = state.slice147 ^ state.slice94;
	    state.slice94 = state.slice54 & state.slice94;

	    state.slice94 = state.slice96 ^ state.slice94;
	    state.slice67 = state.slice94 ^ state.slice67;
	    // This selects per bit: where slice38 is set, the AND-NOT clears the term and the outer
	    // XOR returns slice126; where slice38 is clear, the two slice126 terms cancel and slice30
	    // remains. slice6 is then OR-ed in.
	    state.slice94 = state.slice126 ^ state.slice30;

	    state.slice94 = state.slice94 & ~state.slice38;
	    state.slice94 = state.slice126 ^ state.slice94;
	    state.slice94 = state.slice6 | state.slice94;
	    // slice126 is overwritten with slice60 AND NOT slice30 only after the selection above has
	    // read its old value.
	    state.slice126 = state.slice60 & ~state.slice30;

	    state.slice65 = state.slice126 ^ state.slice65;
	    state.slice65 = state.slice6 | state.slice65;
	    // slice96 gets its final value for the method from slice126, slice38, slice163, slice6,
	    // slice14, the slice139 built near the start and finally slice33; no later statement
	    // assigns slice96, and the masks that follow combine it with slice41, slice57 and slice3.
	    state.slice96 = state.slice126 & state.slice38;
	    state.slice96 = state.slice163 ^ state.slice96;

	    state.slice96 = state.slice6 | state.slice96;
	    state.slice96 = state.slice126 ^ state.slice96;
	    state.slice96 = state.slice14 & state.slice96;
	    state.slice96 = state.slice139 ^ state.slice96;

	    state.slice96 = state.slice96 ^ state.slice33;
	    state.slice164 = state.slice164 & ~state.slice96;
	    state.slice164 = state.slice137 ^ state.slice164;
	    // slice137 is slice96 AND NOT slice41; slice139 takes its product with slice57 before
	    // slice137 is XORed with slice57, since that XOR would change the product.
	    state.slice137 = state.slice96 & ~state.slice41;

	    state.slice139 = state.slice57 & state.slice137;
	    state.slice137 = state.slice137 ^ state.slice57;
	    state.slice13 = state.slice137 ^ state.slice13;
	    state.slice158 = state.slice158 | state.slice96;

	    // slice137 is restarted as slice41 OR slice96 and is not changed before slice128 reads it,
	    // so slice137 AND NOT slice96 there equals slice41 AND NOT slice96.
	    state.slice137 = state.slice41 | state.slice96;
	    state.slice126 = state.slice57 & ~state.slice137;
	    state.slice126 = state.slice96 ^ state.slice126;

	    state.slice126 = state.slice126 & state.slice3;
	    state.slice163 = state.slice57 & state.slice137;
	    state.slice147 = state.slice57 & ~state.slice137;

	    state.slice153 = state.slice3 & ~state.slice147;
	    state.slice153 = state.slice128 ^ state.slice153;
	    state.slice128 = state.slice137 & ~state.slice96;
	    state.slice144 = state.slice137 ^ state.slice57;

	    state.slice74 = state.slice3 | state.slice144;
	    state.slice131 = state.slice137 ^ state.slice131;
	    state.slice126 = state.slice131 ^ state.slice126;
	    // slice131 becomes slice96 AND slice41 after its previous value went into slice126, so
	    // slice96 AND NOT slice131 below equals slice96 AND NOT slice41.
	    state.slice131 = state.slice96 & state.slice41;

	    state.slice99 = state.slice3 | state.slice131;
	    state.slice100 = state.slice131 ^ state.slice57;
	    state.slice100 = state.slice100 ^ state.slice3;

	    state.slice138 = state.slice96 & ~state.slice131;
	    state.slice139 = state.slice138 ^ state.slice139;
	    state.slice72 = state.slice138 ^ state.slice72;

	    state.slice72 = state.slice3 | state.slice72;
	    state.slice72 = state.slice57 ^ state.slice72;
	    state.slice150 = state.slice138 ^ state.slice150;
	    state.slice138 = state.slice3 & ~state.slice150;

	    // slice106 is slice41 XOR slice96. slice57 AND slice106 is built twice because slice155,
	    // which holds it first, is transformed before slice150 needs the same product, and
	    // slice106 is overwritten only after both reads.
	    state.slice106 = state.slice41 ^ state.slice96;
	    state.slice163 = state.slice106 ^ state.slice163;
	    state.slice163 = state.slice3 | state.slice163;
	    state.slice155 = state.slice57 & state.slice106;

	    state.slice155 = state.slice131 ^ state.slice155;
	    state.slice155 = state.slice155 & ~state.slice3;
	    state.slice155 = state.slice150 ^ state.slice155;
	    state.slice150 = state.slice57 & state.slice106;

	    state.slice150 = state.slice128 ^ state.slice150;
	    state.slice150 = state.slice3 & ~state.slice150;
	    state.slice106 = state.slice57 & ~state.slice106;
	    state.slice106 = state.slice137 ^ state.slice106;

	    state.slice106 = state.slice3 | state.slice106;
	    state.slice106 = state.slice147 ^ state.slice106;
	    // slice79 absorbs slice96, and the new value goes into both slice163 and slice127.
	    state.slice79 = state.slice96 ^ state.slice79;
	    state.slice163 = state.slice79 ^ state.slice163;

	    state.slice127 = state.slice79 ^ state.slice127;
	    // These statements combine the final slice96 with words built in the slice9 stage:
	    // slice124, slice18, slice64, slice111 and slice86 are each joined with slice96 by OR or
	    // AND-NOT and then XORed with a partner from that stage.
	    state.slice124 = state.slice96 | state.slice124;
	    state.slice124 = state.slice66 ^ state.slice124;
	    state.slice66 = state.slice3 & ~state.slice96;

	    state.slice66 = state.slice139 ^ state.slice66;
	    state.slice18 = state.slice18 & ~state.slice96;
	    state.slice18 = state.slice97 ^ state.slice18;
	    state.slice64 = state.slice64 & ~state.slice96;

	    state.slice64 = state.slice151 ^ state.slice64;
	    state.slice151 = state.slice57 & ~state.slice96;
	    state.slice151 = state.slice96 ^ state.slice151;
	    state.slice150 = state.slice151 ^ state.slice150;

	    state.slice151 = state.slice3 | state.slice151;
	    state.slice111 = state.slice111 & ~state.slice96;
	    state.slice111 = state.slice116 ^ state.slice111;
	    state.slice86 = state.slice96 | state.slice86;

	    state.slice86 = state.slice143 ^ state.slice86;
	    // slice75 is read here with its current value before its own chain, further down,
	    // overwrites it with slice75 AND NOT slice30.
	    state.slice143 = state.slice75 & ~state.slice30;
	    state.slice143 = state.slice59 ^ state.slice143;
	    // slice59 is overwritten here; its previous value was last read when slice143 was built
	    // just above.
	    state.slice59 = state.slice143 & state.slice38;

	    state.slice71 = state.slice143 ^ state.slice71;
	    state.slice143 = state.slice108 & ~state.slice30;
	    state.slice143 = state.slice160 ^ state.slice143;
	    state.slice59 = state.slice143 ^ state.slice59;

	    state.slice59 = state.slice6 | state.slice59;
	    state.slice75 = state.slice75 & ~state.slice30;
	    state.slice75 = state.slice108 ^ state.slice75;
	    state.slice75 = state.slice75 & state.slice38;

	    // slice160 is replaced with slice30 XOR slice62 after its last read in the slice143 chain,
	    // and the new value enters slice162, slice141 and slice87.
	    state.slice160 = state.slice30 ^ state.slice62;
	    state.slice162 = state.slice160 ^ state.slice162;
	    state.slice141 = state.slice162 ^ state.slice141;
	    state.slice87 = state.slice160 ^ state.slice87;

	    // slice11 is assigned only here, from this slice114 chain; later it is read only as an
	    // AND-NOT mask in the slice160 chain near the end.
	    state.slice114 = state.slice87 ^ state.slice114;
	    state.slice114 = state.slice46 & ~state.slice114;
	    state.slice114 = state.slice67 ^ state.slice114;
	    state.slice11 = state.slice114 ^ state.slice11;

	    state.slice114 = state.slice30 | state.slice60;
	    state.slice114 = state.slice92 ^ state.slice114;
	    state.slice69 = state.slice114 ^ state.slice69;
	    state.slice75 = state.slice114 ^ state.slice75;

	    state.slice59 = state.slice75 ^ state.slice59;
	    state.slice75 = state.slice30 | state.slice60;
	    state.slice75 = state.slice22 ^ state.slice75;
	    state.slice75 = state.slice75 & ~state.slice38;

	    state.slice75 = state.slice6 | state.slice75;
	    state.slice75 = state.slice69 ^ state.slice75;
	    state.slice75 = state.slice14 & ~state.slice75;
	    // slice69 ends as slice143 XOR (slice38 AND (slice30 OR slice108)) and is XORed into
	    // slice94, which in turn goes into slice78.
	    state.slice69 = state.slice30 | state.slice108;

	    state.slice69 = state.slice38 & state.slice69;
	    state.slice69 = state.slice143 ^ state.slice69;
	    state.slice94 = state.slice69 ^ state.slice94;
	    state.slice78 = state.slice94 ^ state.slice78;

	    // slice29 is assigned only here and drives the next stage with slice45, slice121 and
	    // slice37; slice78 is reused at once as slice45 XOR slice29.
	    state.slice29 = state.slice78 ^ state.slice29;
	    state.slice78 = state.slice45 ^ state.slice29;
	    state.slice95 = state.slice29 | state.slice95;
	    state.slice95 = state.slice73 ^ state.slice95;

	    // slice73 takes the bits of slice95 outside slice121, and slice95 then keeps the bits of
	    // slice121 outside its old self, so slice73 must read slice95 before it is replaced;
	    // slice145 is split the same way into slice85 and slice145 below.
	    state.slice73 = state.slice95 & ~state.slice121;
	    state.slice95 = state.slice121 & ~state.slice95;
	    state.slice113 = state.slice113 & ~state.slice29;
	    state.slice113 = state.slice110 ^ state.slice113;

	    state.slice73 = state.slice113 ^ state.slice73;
	    // slice34 is assigned only here; the first statements of the method read its entry value,
	    // and the slice26 and slice105 stages read this one.
	    state.slice34 = state.slice73 ^ state.slice34;
	    state.slice95 = state.slice113 ^ state.slice95;
	    state.slice149 = state.slice95 ^ state.slice149;

	    state.slice145 = state.slice145 & ~state.slice29;
	    state.slice145 = state.slice85 ^ state.slice145;
	    state.slice85 = state.slice145 & ~state.slice121;
	    state.slice145 = state.slice121 & ~state.slice145;

	    // slice95 becomes slice45 AND NOT slice29 and slice110 becomes slice45 AND slice29. Then
	    // slice94 equals slice29 AND NOT slice45, and slice143 = (slice29 OR slice45) AND NOT
	    // slice29 equals slice45 AND NOT slice29: slice29 = 0b1100, slice45 = 0b1010 gives 0b1110
	    // & 0b0011 = 0b0010.
	    state.slice95 = state.slice45 & ~state.slice29;
	    // slice113 and slice73 start equal, at slice95 AND NOT slice37, and keep that value until
	    // the slice53 stage extends each one differently.
	    state.slice113 = state.slice95 & ~state.slice37;
	    state.slice73 = state.slice95 & ~state.slice37;
	    state.slice110 = state.slice45 & state.slice29;

	    state.slice94 = state.slice29 & ~state.slice110;
	    state.slice69 = state.slice37 | state.slice94;
	    state.slice143 = state.slice29 | state.slice45;
	    state.slice143 = state.slice143 & ~state.slice29;

	    // slice107 mixes slice29 and slice120 and is added to both slice85 and slice145, whose
	    // XORs go into slice62 and slice52.
	    state.slice107 = state.slice29 | state.slice107;
	    state.slice107 = state.slice120 ^ state.slice107;
	    state.slice85 = state.slice107 ^ state.slice85;
	    state.slice62 = state.slice85 ^ state.slice62;

	    state.slice145 = state.slice107 ^ state.slice145;
	    state.slice52 = state.slice145 ^ state.slice52;
	    // slice145 is reused as slice29 AND NOT slice45 once its previous value has reached
	    // slice52.
	    state.slice145 = state.slice29 & ~state.slice45;
	    // slice122 absorbs slice30 and feeds the slice68 chain that ends in slice61; slice61 is
	    // assigned only here and anchors the next stage with slice15, slice31, slice23, slice7 and
	    // slice39.
	    state.slice122 = state.slice30 ^ state.slice122;

	    state.slice68 = state.slice122 ^ state.slice68;
	    state.slice68 = state.slice68 & ~state.slice38;
	    state.slice68 = state.slice152 ^ state.slice68;
	    state.slice68 = state.slice46 & state.slice68;

	    state.slice68 = state.slice141 ^ state.slice68;
	    state.slice61 = state.slice68 ^ state.slice61;
	    state.slice68 = state.slice31 | state.slice61;
	    // slice15 AND NOT slice61 and slice15 AND slice61 are rebuilt many times below, each into
	    // a different scratch word that is then transformed; slice15 and slice61 do not change in
	    // this stage, so every copy has the same value.
	    state.slice141 = state.slice15 & ~state.slice61;

	    state.slice152 = state.slice15 & ~state.slice61;
	    state.slice122 = state.slice15 & state.slice61;
	    state.slice122 = state.slice31 & ~state.slice122;
	    state.slice133 = state.slice61 ^ state.slice133;

	    // slice107 is slice61 AND NOT slice23, so slice61 AND NOT slice107 gives slice61 AND
	    // slice23, and (slice15 AND NOT slice107) XOR slice107 gives slice15 OR slice107: with
	    // slice61 = 0b1100 and slice23 = 0b1010, slice107 = 0b0100 and slice120 = 0b1100 & 0b1011
	    // = 0b1000.
	    state.slice107 = state.slice61 & ~state.slice23;
	    state.slice85 = state.slice15 & state.slice107;
	    state.slice120 = state.slice61 & ~state.slice107;
	    state.slice114 = state.slice31 & ~state.slice120;

	    state.slice92 = state.slice15 & ~state.slice107;
	    state.slice92 = state.slice107 ^ state.slice92;
	    state.slice67 = state.slice61 & state.slice23;
	    state.slice87 = state.slice67 ^ state.slice15;

	    state.slice68 = state.slice87 ^ state.slice68;
	    state.slice87 = state.slice87 & state.slice31;
	    state.slice160 = state.slice15 & state.slice61;
	    state.slice162 = state.slice15 & ~state.slice61;

	    state.slice162 = state.slice162 & state.slice31;
	    state.slice162 = state.slice140 ^ state.slice162;
	    state.slice162 = state.slice7 & ~state.slice162;
	    state.slice140 = state.slice15 & ~state.slice61;

	    state.slice140 = state.slice107 ^ state.slice140;
	    state.slice107 = state.slice15 & state.slice61;
	    state.slice107 = state.slice67 ^ state.slice107;
	    state.slice116 = state.slice107 & state.slice31;

	    state.slice97 = state.slice107 & ~state.slice31;
	    state.slice97 = state.slice107 ^ state.slice97;
	    state.slice97 = state.slice7 & state.slice97;
	    state.slice97 = state.slice39 | state.slice97;

	    state.slice107 = state.slice15 & state.slice61;
	    state.slice139 = state.slice15 & ~state.slice61;
	    state.slice139 = state.slice67 ^ state.slice139;
	    state.slice139 = state.slice139 & state.slice31;

	    state.slice139 = state.slice133 ^ state.slice139;
	    state.slice139 = state.slice7 & state.slice139;
	    // slice133 is replaced with slice23 XOR slice61 only after its earlier value, slice61 XOR
	    // the entry slice133, has been read into slice139.
	    state.slice133 = state.slice23 ^ state.slice61;
	    state.slice107 = state.slice133 ^ state.slice107;

	    state.slice107 = state.slice107 & ~state.slice31;
	    state.slice107 = state.slice140 ^ state.slice107;
	    state.slice67 = state.slice15 & ~state.slice133;
	    state.slice67 = state.slice67 & state.slice31;

	    state.slice141 = state.slice133 ^ state.slice141;
	    state.slice116 = state.slice141 ^ state.slice116;
	    state.slice116 = state.slice7 & state.slice116;
	    state.slice116 = state.slice68 ^ state.slice116;

	    state.slice87 = state.slice133 ^ state.slice87;
	    state.slice136 = state.slice87 ^ state.slice136;
	    state.slice87 = state.slice61 & ~state.slice110;
	    // slice133 is reassigned again, to slice23 AND NOT slice61, after the slice23 XOR slice61
	    // value has reached slice107, slice67, slice141 and slice87.
	    state.slice133 = state.slice23 & ~state.slice61;

	    state.slice68 = state.slice31 & ~state.slice133;
	    state.slice68 = state.slice140 ^ state.slice68;
	    state.slice68 = state.slice7 & state.slice68;
	    state.slice152 = state.slice133 ^ state.slice152;

	    state.slice140 = state.slice31 & ~state.slice152;
	    state.slice140 = state.slice120 ^ state.slice140;
	    state.slice68 = state.slice140 ^ state.slice68;
	    state.slice68 = state.slice68 & ~state.slice39;
	    state.slice68 = state.slice116 ^ state.slice68;

	    // slice50 is assigned only here, from this stage's slice68 result, and becomes a main
	    // input of the slice4 stage further down.
	    state.slice50 = state.slice68 ^ state.slice50;
	    state.slice152 = state.slice31 & ~state.slice152;
	    state.slice152 = state.slice92 ^ state.slice152;
	    state.slice162 = state.slice152 ^ state.slice162;

	    state.slice152 = state.slice133 | state.slice61;
	    state.slice160 = state.slice152 ^ state.slice160;
	    state.slice122 = state.slice160 ^ state.slice122;
	    state.slice122 = state.slice7 & state.slice122;

	    state.slice122 = state.slice114 ^ state.slice122;
	    state.slice122 = state.slice122 | state.slice39;
	    state.slice122 = state.slice136 ^ state.slice122;
	    // slice122 ends this stage as its masked value XOR slice136 XOR slice28; later it serves
	    // as a mask with slice60 and slice6.
	    state.slice122 = state.slice122 ^ state.slice28;

	    state.slice85 = state.slice152 ^ state.slice85;
	    state.slice67 = state.slice85 ^ state.slice67;
	    state.slice139 = state.slice67 ^ state.slice139;
	    state.slice139 = state.slice139 & ~state.slice39;

	    state.slice139 = state.slice162 ^ state.slice139;
	    // slice54 is assigned only here, after the many reads of its entry value in the first
	    // stages; later steps pair this updated slice54 with slice0.
	    state.slice54 = state.slice139 ^ state.slice54;
	    state.slice139 = state.slice15 & state.slice133;
	    state.slice139 = state.slice133 ^ state.slice139;

	    state.slice139 = state.slice7 & ~state.slice139;
	    state.slice139 = state.slice107 ^ state.slice139;
	    state.slice97 = state.slice139 ^ state.slice97;
	    // slice32 is assigned only here and is read later in the slice16 and slice0 steps.
	    state.slice32 = state.slice97 ^ state.slice32;

	    // slice108 is used up by this chain and passes through slice75 into slice55, which is
	    // assigned only here and serves as a mask throughout the slice63 stage.
	    state.slice108 = state.slice108 & ~state.slice30;
	    state.slice108 = state.slice60 ^ state.slice108;
	    state.slice108 = state.slice108 & state.slice38;
	    state.slice108 = state.slice6 | state.slice108;

	    state.slice108 = state.slice71 ^ state.slice108;
	    state.slice75 = state.slice108 ^ state.slice75;
	    state.slice55 = state.slice75 ^ state.slice55;
	    // slice48 loses the bits set in slice55, and slice91 becomes the bits of slice55 outside
	    // its entry value; both are combined further in the slice63 stage.
	    state.slice48 = state.slice48 & ~state.slice55;

	    state.slice91 = state.slice55 & ~state.slice91;
	    // slice75 is restarted as slice38 AND NOT (slice30 OR slice60) and added to slice65,
	    // which, gated by slice14 and XORed with slice59, is folded into slice51.
	    state.slice75 = state.slice30 | state.slice60;
	    state.slice75 = state.slice38 & ~state.slice75;
	    state.slice65 = state.slice75 ^ state.slice65;

	    state.slice65 = state.slice14 & state.slice65;
	    state.slice65 = state.slice59 ^ state.slice65;
	    state.slice51 = state.slice65 ^ state.slice51;
	    // slice142 takes slice51 before slice51 drives the next stage with slice5, slice27 and
	    // slice121.
	    state.slice142 = state.slice51 ^ state.slice142;

	    // Small masks such as slice75 AND NOT slice27, slice67 AND NOT slice27 and slice27 OR
	    // slice75 are rebuilt more than once below because each scratch word is transformed right
	    // after it is built; slice75 is reassigned midway, so the later copies use the new
	    // slice75.
	    state.slice65 = state.slice5 | state.slice51;
	    state.slice59 = state.slice27 | state.slice65;
	    state.slice59 = state.slice121 | state.slice59;
	    state.slice65 = state.slice27 | state.slice65;

	    state.slice75 = state.slice51 & ~state.slice5;
	    state.slice108 = state.slice75 & ~state.slice27;
	    state.slice71 = state.slice75 & ~state.slice121;
	    state.slice97 = state.slice75 ^ state.slice27;

	    state.slice97 = state.slice97 ^ state.slice121;
	    // slice75 is slice51 AND NOT slice5, so slice51 AND NOT slice75 equals slice51 AND slice5.
	    state.slice139 = state.slice51 & ~state.slice75;
	    state.slice107 = state.slice121 | state.slice139;
	    state.slice107 = state.slice51 ^ state.slice107;

	    state.slice133 = state.slice139 ^ state.slice27;
	    state.slice133 = state.slice133 & ~state.slice121;
	    state.slice133 = state.slice157 ^ state.slice133;
	    state.slice65 = state.slice139 ^ state.slice65;

	    state.slice65 = state.slice65 & ~state.slice121;
	    state.slice65 = state.slice51 ^ state.slice65;
	    state.slice139 = state.slice75 & ~state.slice27;
	    state.slice157 = state.slice27 | state.slice75;

	    // slice76, earlier cleared where slice121 is set, now takes slice27 OR slice75, and is
	    // updated once more when slice35 is known.
	    state.slice76 = state.slice157 ^ state.slice76;
	    state.slice157 = state.slice51 & ~state.slice27;
	    state.slice162 = state.slice51 & state.slice5;
	    state.slice67 = state.slice5 ^ state.slice51;

	    state.slice85 = state.slice67 & ~state.slice27;
	    state.slice85 = state.slice162 ^ state.slice85;
	    state.slice161 = state.slice85 ^ state.slice161;
	    state.slice85 = state.slice67 & ~state.slice27;

	    state.slice85 = state.slice75 ^ state.slice85;
	    state.slice157 = state.slice67 ^ state.slice157;
	    state.slice157 = state.slice121 | state.slice157;
	    // slice75 is reassigned to slice5 AND NOT slice51, the mirror of its earlier value; the
	    // statements after this, including the later slice75 AND NOT slice27, use the new value.
	    state.slice75 = state.slice5 & ~state.slice51;

	    state.slice162 = state.slice27 | state.slice75;
	    state.slice162 = state.slice67 ^ state.slice162;
	    state.slice157 = state.slice162 ^ state.slice157;
	    state.slice162 = state.slice27 | state.slice75;

	    state.slice162 = state.slice5 ^ state.slice162;
	    state.slice152 = state.slice121 | state.slice162;
	    state.slice71 = state.slice162 ^ state.slice71;
	    state.slice162 = state.slice75 | state.slice51;

	    // slice162 AND NOT slice27 is rebuilt before each of its three uses because slice136,
	    // which holds it, is changed right after each build; slice162 and slice27 do not change in
	    // between.
	    state.slice136 = state.slice162 & ~state.slice27;
	    state.slice130 = state.slice136 ^ state.slice130;
	    state.slice59 = state.slice136 ^ state.slice59;
	    state.slice136 = state.slice162 & ~state.slice27;

	    state.slice136 = state.slice51 ^ state.slice136;
	    state.slice152 = state.slice136 ^ state.slice152;
	    state.slice136 = state.slice162 & ~state.slice27;
	    state.slice136 = state.slice67 ^ state.slice136;

	    state.slice136 = state.slice121 | state.slice136;
	    state.slice139 = state.slice162 ^ state.slice139;
	    state.slice136 = state.slice139 ^ state.slice136;
	    state.slice139 = state.slice75 & ~state.slice27;

	    state.slice139 = state.slice67 ^ state.slice139;
	    state.slice139 = state.slice121 | state.slice139;
	    state.slice139 = state.slice142 ^ state.slice139;
	    state.slice108 = state.slice75 ^ state.slice108;

	    state.slice108 = state.slice108 ^ state.slice121;
	    // slice1 and slice25 are each replaced from their own entry values, and slice25's mask
	    // reads slice1 after slice1 has become slice17 AND NOT its entry value. slice33 still has
	    // its entry value here.
	    state.slice1 = state.slice17 & ~state.slice1;
	    state.slice25 = state.slice1 & ~state.slice25;
	    state.slice25 = state.slice33 & ~state.slice25;

	    state.slice80 = state.slice25 ^ state.slice80;
	    state.slice80 = state.slice80 | state.slice63;
	    state.slice80 = state.slice103 ^ state.slice80;
	    // slice12 is updated here, and the statements after it derive masks from slice12 with
	    // slice4, slice112, slice146, slice20 and slice36; slice12 changes once more when slice124
	    // is folded into it.
	    state.slice12 = state.slice80 ^ state.slice12;

	    state.slice80 = state.slice12 & ~state.slice101;
	    state.slice80 = state.slice80 & ~state.slice36;
	    state.slice103 = state.slice12 & state.slice4;
	    state.slice103 = state.slice20 ^ state.slice103;

	    state.slice25 = state.slice4 ^ state.slice12;
	    // (slice12 AND NOT slice112) XOR slice112 equals slice12 OR slice112, by the same pairing
	    // used earlier.
	    state.slice33 = state.slice12 & ~state.slice112;
	    state.slice33 = state.slice112 ^ state.slice33;
	    state.slice33 = state.slice33 | state.slice36;

	    state.slice1 = state.slice12 & state.slice4;
	    state.slice1 = state.slice70 ^ state.slice1;
	    state.slice70 = state.slice12 & ~state.slice146;
	    state.slice70 = state.slice112 ^ state.slice70;

	    // slice70 OR slice36 is taken twice, first into slice17 and then back into slice70, so the
	    // copy in slice17 has to be made before slice70 changes.
	    state.slice17 = state.slice70 | state.slice36;
	    state.slice17 = state.slice25 ^ state.slice17;
	    state.slice70 = state.slice70 | state.slice36;
	    state.slice70 = state.slice1 ^ state.slice70;

	    state.slice70 = state.slice28 | state.slice70;
	    state.slice1 = state.slice12 & ~state.slice20;
	    state.slice1 = state.slice98 ^ state.slice1;
	    state.slice33 = state.slice1 ^ state.slice33;

	    state.slice104 = state.slice12 & state.slice104;
	    state.slice104 = state.slice36 | state.slice104;
	    state.slice1 = state.slice12 & ~state.slice4;
	    state.slice1 = state.slice146 ^ state.slice1;

	    state.slice104 = state.slice1 ^ state.slice104;
	    state.slice70 = state.slice104 ^ state.slice70;
	    state.slice129 = state.slice12 & ~state.slice129;
	    state.slice129 = state.slice101 ^ state.slice129;

	    state.slice80 = state.slice129 ^ state.slice80;
	    state.slice129 = state.slice12 & ~state.slice146;
	    state.slice129 = state.slice129 & ~state.slice36;
	    state.slice129 = state.slice103 ^ state.slice129;

	    state.slice129 = state.slice129 & ~state.slice28;
	    state.slice129 = state.slice17 ^ state.slice129;
	    // slice146 is overwritten with slice12 AND slice146 only after its reads as a mask into
	    // slice70, slice1 and slice129 above; the new value feeds slice77 here and slice88 later.
	    state.slice146 = state.slice12 & state.slice146;
	    state.slice146 = state.slice112 ^ state.slice146;

	    state.slice77 = state.slice146 ^ state.slice77;
	    state.slice77 = state.slice28 | state.slice77;
	    state.slice77 = state.slice33 ^ state.slice77;
	    state.slice33 = state.slice58 & ~state.slice77;

	    state.slice33 = state.slice70 ^ state.slice33;
	    // slice63 is assigned only here and is the main input of the next stage, together with
	    // slice31, slice39, slice55 and slice47.
	    state.slice63 = state.slice33 ^ state.slice63;
	    state.slice33 = state.slice31 & ~state.slice63;
	    state.slice112 = state.slice39 & ~state.slice33;

	    state.slice17 = state.slice33 ^ state.slice39;
	    state.slice17 = state.slice17 & ~state.slice55;
	    state.slice103 = state.slice39 & state.slice33;
	    state.slice103 = state.slice103 & ~state.slice55;

	    state.slice103 = state.slice33 ^ state.slice103;
	    state.slice101 = state.slice31 & ~state.slice33;
	    state.slice104 = state.slice39 & ~state.slice101;
	    state.slice104 = state.slice101 ^ state.slice104;

	    state.slice101 = state.slice39 & ~state.slice101;
	    state.slice101 = state.slice55 | state.slice101;
	    state.slice1 = state.slice39 & ~state.slice33;
	    // slice98 is restarted as slice63 XOR slice31 after its earlier value was read into
	    // slice1, serves three masks with slice39, and is then rebuilt twice more.
	    state.slice98 = state.slice63 ^ state.slice31;

	    state.slice25 = state.slice39 & state.slice98;
	    state.slice25 = state.slice33 ^ state.slice25;
	    state.slice142 = state.slice39 & state.slice98;
	    state.slice67 = state.slice98 ^ state.slice39;

	    state.slice67 = state.slice67 & ~state.slice55;
	    state.slice112 = state.slice98 ^ state.slice112;
	    state.slice101 = state.slice112 ^ state.slice101;
	    state.slice98 = state.slice39 & ~state.slice98;

	    state.slice98 = state.slice33 ^ state.slice98;
	    // slice48 takes slice98 into the value left by the slice55 mask, then keeps only the bits
	    // of slice47 outside the result.
	    state.slice48 = state.slice98 ^ state.slice48;
	    state.slice48 = state.slice47 & ~state.slice48;
	    state.slice98 = state.slice63 & state.slice31;

	    state.slice98 = state.slice39 & state.slice98;
	    state.slice98 = state.slice31 ^ state.slice98;
	    state.slice98 = state.slice55 | state.slice98;
	    state.slice33 = state.slice39 & ~state.slice63;

	    state.slice98 = state.slice33 ^ state.slice98;
	    state.slice124 = state.slice63 & ~state.slice124;
	    state.slice124 = state.slice64 ^ state.slice124;
	    // slice12 changes a second time, after all reads of its first update; slice30 and slice118
	    // then take the slice164 built from slice63 and slice86.
	    state.slice12 = state.slice124 ^ state.slice12;

	    state.slice164 = state.slice164 & ~state.slice63;
	    state.slice164 = state.slice86 ^ state.slice164;
	    // This is the second and last assignment of slice30; the slice60, slice22 and slice14
	    // steps further on see this value.
	    state.slice30 = state.slice164 ^ state.slice30;
	    state.slice164 = state.slice63 | state.slice31;

	    state.slice118 = state.slice164 ^ state.slice118;
	    state.slice124 = state.slice55 & ~state.slice118;
	    state.slice124 = state.slice104 ^ state.slice124;
	    state.slice124 = state.slice47 & ~state.slice124;

	    state.slice118 = state.slice55 | state.slice118;
	    state.slice64 = state.slice55 & ~state.slice164;
	    state.slice64 = state.slice112 ^ state.slice64;
	    state.slice64 = state.slice47 & state.slice64;

	    state.slice112 = state.slice39 & state.slice63;
	    state.slice111 = state.slice63 & ~state.slice111;
	    state.slice111 = state.slice86 ^ state.slice111;
	    // slice26 is assigned only here. slice162 is slice34 AND NOT slice26, so slice26 OR
	    // slice162 equals slice26 OR slice34, the same value slice92 gets directly.
	    state.slice26 = state.slice111 ^ state.slice26;

	    state.slice111 = state.slice50 & state.slice26;
	    state.slice86 = state.slice34 ^ state.slice26;
	    state.slice33 = state.slice34 & state.slice26;
	    state.slice162 = state.slice34 & ~state.slice26;

	    state.slice114 = state.slice26 | state.slice162;
	    state.slice160 = state.slice26 & ~state.slice34;
	    state.slice92 = state.slice26 | state.slice34;
	    state.slice68 = state.slice39 & ~state.slice63;

	    state.slice68 = state.slice63 ^ state.slice68;
	    state.slice116 = state.slice68 & ~state.slice55;
	    // slice158 takes slice63 as a mask and slice18 as an XOR term, and its result goes into
	    // slice40.
	    state.slice158 = state.slice63 & state.slice158;
	    state.slice158 = state.slice18 ^ state.slice158;

	    state.slice40 = state.slice158 ^ state.slice40;
	    // slice123 takes slice63 and is added to both slice91 and slice67; slice91 still holds the
	    // slice55 mask set in the slice51 stage.
	    state.slice123 = state.slice63 ^ state.slice123;
	    state.slice91 = state.slice123 ^ state.slice91;
	    state.slice67 = state.slice123 ^ state.slice67;

	    state.slice67 = state.slice47 & state.slice67;
	    state.slice67 = state.slice91 ^ state.slice67;
	    // slice91 is restarted as slice63 AND NOT slice31 and is reused repeatedly below with
	    // different partners before it is narrowed by slice39 and slice55.
	    state.slice91 = state.slice63 & ~state.slice31;
	    state.slice142 = state.slice91 ^ state.slice142;

	    state.slice17 = state.slice142 ^ state.slice17;
	    state.slice48 = state.slice17 ^ state.slice48;
	    state.slice125 = state.slice91 ^ state.slice125;
	    state.slice125 = state.slice125 & ~state.slice55;

	    state.slice125 = state.slice25 ^ state.slice125;
	    state.slice125 = state.slice47 & state.slice125;
	    state.slice125 = state.slice103 ^ state.slice125;
	    // OR-ing slice89 in sets those bits in the result before it reaches slice8, which is
	    // assigned only here.
	    state.slice125 = state.slice89 | state.slice125;

	    state.slice112 = state.slice91 ^ state.slice112;
	    state.slice112 = state.slice47 & ~state.slice112;
	    state.slice112 = state.slice101 ^ state.slice112;
	    state.slice125 = state.slice112 ^ state.slice125;

	    state.slice8 = state.slice125 ^ state.slice8;
	    state.slice125 = state.slice39 & state.slice91;
	    state.slice125 = state.slice91 ^ state.slice125;
	    state.slice125 = state.slice125 & ~state.slice55;

	    state.slice125 = state.slice164 ^ state.slice125;
	    state.slice124 = state.slice125 ^ state.slice124;
	    state.slice124 = state.slice124 & ~state.slice89;
	    state.slice124 = state.slice48 ^ state.slice124;

	    // slice58 still holds its entry value here; it changes only later, in the slice88 steps.
	    state.slice124 = state.slice124 ^ state.slice58;
	    state.slice1 = state.slice91 ^ state.slice1;
	    state.slice116 = state.slice1 ^ state.slice116;
	    state.slice64 = state.slice116 ^ state.slice64;

	    state.slice91 = state.slice31 | state.slice91;
	    state.slice116 = state.slice91 ^ state.slice39;
	    state.slice116 = state.slice116 & ~state.slice55;
	    state.slice116 = state.slice68 ^ state.slice116;

	    state.slice116 = state.slice47 & ~state.slice116;
	    state.slice116 = state.slice98 ^ state.slice116;
	    state.slice116 = state.slice89 | state.slice116;
	    state.slice116 = state.slice67 ^ state.slice116;

	    // slice60 is assigned only here. (slice30 OR slice60) XOR slice60 equals slice30 AND NOT
	    // slice60, and slice60 AND NOT slice30 is written into slice67, slice68 and slice48, of
	    // which slice68 and slice48 are later XORed with different words.
	    state.slice60 = state.slice116 ^ state.slice60;
	    state.slice116 = state.slice30 | state.slice60;
	    state.slice116 = state.slice60 ^ state.slice116;
	    state.slice67 = state.slice60 & ~state.slice30;

	    state.slice98 = state.slice60 & ~state.slice122;
	    state.slice68 = state.slice60 & ~state.slice30;
	    state.slice1 = state.slice30 | state.slice60;
	    state.slice48 = state.slice60 & ~state.slice30;

	    state.slice91 = state.slice39 & state.slice91;
	    state.slice91 = state.slice164 ^ state.slice91;
	    state.slice118 = state.slice91 ^ state.slice118;
	    state.slice118 = state.slice47 & state.slice118;

	    state.slice91 = state.slice55 | state.slice91;
	    state.slice91 = state.slice104 ^ state.slice91;
	    state.slice118 = state.slice91 ^ state.slice118;
	    state.slice118 = state.slice118 & ~state.slice89;

	    state.slice118 = state.slice64 ^ state.slice118;
	    // slice10 is assigned only here, after its entry value was used as a mask in the first
	    // stage; the slice105 stage uses this new value.
	    state.slice10 = state.slice118 ^ state.slice10;
	    state.slice77 = state.slice77 & ~state.slice58;
	    state.slice77 = state.slice70 ^ state.slice77;

	    // slice53 is assigned only here and is combined repeatedly below with slice29, slice45,
	    // slice110, slice78 and slice37, often through AND-NOT.
	    state.slice53 = state.slice77 ^ state.slice53;
	    state.slice77 = state.slice29 ^ state.slice53;
	    state.slice77 = state.slice77 & ~state.slice37;
	    state.slice70 = state.slice53 & state.slice110;

	    state.slice70 = state.slice70 & ~state.slice37;
	    state.slice118 = state.slice53 & state.slice145;
	    state.slice118 = state.slice78 ^ state.slice118;
	    state.slice118 = state.slice118 & ~state.slice37;

	    state.slice64 = state.slice53 & state.slice78;
	    state.slice64 = state.slice78 ^ state.slice64;
	    state.slice91 = state.slice53 & ~state.slice29;
	    state.slice91 = state.slice91 & state.slice37;

	    state.slice104 = state.slice53 & ~state.slice45;
	    // slice113 still holds slice95 AND NOT slice37 from the slice29 stage and now takes
	    // slice53 AND NOT slice45 and the slice61 gate.
	    state.slice113 = state.slice104 ^ state.slice113;
	    state.slice113 = state.slice61 & state.slice113;

	    state.slice104 = state.slice53 & ~state.slice45;
	    state.slice104 = state.slice94 ^ state.slice104;
	    state.slice118 = state.slice104 ^ state.slice118;
	    state.slice113 = state.slice118 ^ state.slice113;

	    state.slice113 = state.slice113 | state.slice7;
	    // slice95 still holds slice45 AND NOT slice29 here, so slice118 is that value XOR slice53
	    // XOR slice37.
	    state.slice118 = state.slice95 ^ state.slice53;
	    state.slice118 = state.slice118 ^ state.slice37;
	    state.slice104 = state.slice53 & ~state.slice29;

	    state.slice104 = state.slice29 ^ state.slice104;
	    state.slice164 = state.slice104 & ~state.slice37;
	    state.slice164 = state.slice78 ^ state.slice164;
	    state.slice104 = state.slice37 | state.slice104;

	    state.slice104 = state.slice53 ^ state.slice104;
	    state.slice104 = state.slice61 & state.slice104;
	    state.slice104 = state.slice164 ^ state.slice104;
	    state.slice113 = state.slice104 ^ state.slice113;

	    // slice2 is assigned only here. slice2 AND NOT slice149 is built three times, into
	    // slice113, slice104 and slice125, and slice2 XOR (slice2 AND NOT slice149) reduces to
	    // slice2 AND slice149.
	    state.slice2 = state.slice113 ^ state.slice2;
	    state.slice113 = state.slice2 & ~state.slice149;
	    state.slice104 = state.slice2 & ~state.slice149;
	    state.slice164 = state.slice162 & state.slice2;

	    state.slice164 = state.slice10 | state.slice164;
	    state.slice125 = state.slice2 & ~state.slice149;
	    state.slice125 = state.slice2 ^ state.slice125;
	    state.slice112 = state.slice86 & ~state.slice2;

	    state.slice101 = state.slice2 & ~state.slice160;
	    state.slice101 = state.slice101 & ~state.slice10;
	    // slice53 AND NOT slice29 is built again here, into slice103, because the earlier copies
	    // in slice91 and slice104 have since been transformed.
	    state.slice103 = state.slice53 & ~state.slice29;
	    state.slice103 = state.slice110 ^ state.slice103;

	    state.slice73 = state.slice103 ^ state.slice73;
	    state.slice73 = state.slice61 & state.slice73;
	    state.slice103 = state.slice53 & state.slice110;
	    state.slice103 = state.slice78 ^ state.slice103;

	    state.slice25 = state.slice53 & state.slice45;
	    state.slice91 = state.slice25 ^ state.slice91;
	    state.slice91 = state.slice61 & state.slice91;
	    state.slice91 = state.slice70 ^ state.slice91;

	    state.slice91 = state.slice7 | state.slice91;
	    state.slice25 = state.slice37 | state.slice25;
	    state.slice25 = state.slice64 ^ state.slice25;
	    state.slice73 = state.slice25 ^ state.slice73;

	    state.slice95 = state.slice53 & state.slice95;
	    state.slice95 = state.slice29 ^ state.slice95;
	    state.slice69 = state.slice95 ^ state.slice69;
	    state.slice69 = state.slice61 & ~state.slice69;

	    state.slice145 = state.slice145 ^ state.slice53;
	    state.slice95 = state.slice53 & ~state.slice110;
	    state.slice95 = state.slice143 ^ state.slice95;
	    state.slice95 = state.slice37 & ~state.slice95;

	    state.slice95 = state.slice103 ^ state.slice95;
	    state.slice87 = state.slice95 ^ state.slice87;
	    state.slice91 = state.slice87 ^ state.slice91;
	    // slice4 is assigned only here and, with slice26 and slice50, drives the following masks.
	    state.slice4 = state.slice91 ^ state.slice4;

	    state.slice91 = state.slice12 & state.slice4;
	    state.slice87 = state.slice4 & state.slice26;
	    state.slice95 = state.slice50 & state.slice87;
	    state.slice111 = state.slice87 ^ state.slice111;

	    // slice143 becomes slice4 AND NOT slice26, so slice4 AND NOT slice143 equals slice4 AND
	    // slice26. slice50 AND slice143 is copied into slice17, slice142, slice123 and slice158
	    // before slice143 is replaced, since that replacement reads the old slice143.
	    state.slice143 = state.slice4 & ~state.slice26;
	    state.slice25 = state.slice4 & ~state.slice143;
	    state.slice64 = state.slice50 & ~state.slice25;
	    state.slice70 = state.slice50 & ~state.slice143;

	    state.slice17 = state.slice50 & state.slice143;
	    state.slice142 = state.slice50 & state.slice143;
	    state.slice123 = state.slice50 & state.slice143;
	    state.slice123 = state.slice26 ^ state.slice123;

	    state.slice95 = state.slice143 ^ state.slice95;
	    state.slice158 = state.slice50 & state.slice143;
	    state.slice143 = state.slice50 & ~state.slice143;
	    state.slice143 = state.slice26 ^ state.slice143;

	    // (slice50 AND NOT slice4) XOR slice4 equals slice50 OR slice4.
	    state.slice18 = state.slice50 & ~state.slice4;
	    state.slice18 = state.slice4 ^ state.slice18;
	    state.slice140 = state.slice26 ^ state.slice4;
	    state.slice70 = state.slice140 ^ state.slice70;

	    state.slice120 = state.slice50 & ~state.slice140;
	    state.slice120 = state.slice87 ^ state.slice120;
	    state.slice87 = state.slice50 & state.slice140;
	    state.slice87 = state.slice25 ^ state.slice87;

	    // slice25 is rebuilt as slice26 OR slice4 after its slice4 AND slice26 value has gone into
	    // slice64 and slice87, and later again as slice26 AND NOT slice4.
	    state.slice25 = state.slice26 | state.slice4;
	    state.slice158 = state.slice25 ^ state.slice158;
	    state.slice64 = state.slice25 ^ state.slice64;
	    state.slice141 = state.slice50 & ~state.slice4;

	    state.slice141 = state.slice140 ^ state.slice141;
	    state.slice79 = state.slice50 & ~state.slice4;
	    state.slice79 = state.slice25 ^ state.slice79;
	    state.slice25 = state.slice26 & ~state.slice4;

	    state.slice147 = state.slice50 & state.slice25;
	    state.slice142 = state.slice25 ^ state.slice142;
	    state.slice137 = state.slice25 | state.slice4;
	    state.slice128 = state.slice50 & state.slice137;

	    state.slice128 = state.slice140 ^ state.slice128;
	    state.slice131 = state.slice50 & state.slice137;
	    state.slice131 = state.slice26 ^ state.slice131;
	    state.slice154 = state.slice53 & ~state.slice94;

	    state.slice154 = state.slice78 ^ state.slice154;
	    state.slice154 = state.slice37 | state.slice154;
	    state.slice154 = state.slice103 ^ state.slice154;
	    state.slice69 = state.slice154 ^ state.slice69;

	    state.slice69 = state.slice69 & ~state.slice7;
	    state.slice69 = state.slice73 ^ state.slice69;
	    // slice16 is assigned only here; slice73 is rebuilt from slice16 and slice32 after its
	    // earlier value has reached slice69.
	    state.slice16 = state.slice69 ^ state.slice16;
	    state.slice69 = state.slice16 & ~state.slice32;

	    state.slice69 = state.slice32 ^ state.slice69;
	    state.slice73 = state.slice16 & ~state.slice32;
	    state.slice154 = state.slice32 ^ state.slice16;
	    state.slice103 = state.slice16 & state.slice32;

	    // slice94 still holds slice29 AND NOT slice45 from the slice29 stage, so this takes
	    // slice53 AND NOT that value, XORed with slice110.
	    state.slice94 = state.slice53 & ~state.slice94;
	    state.slice94 = state.slice110 ^ state.slice94;
	    state.slice77 = state.slice94 ^ state.slice77;
	    state.slice94 = state.slice61 & ~state.slice77;

	    state.slice94 = state.slice118 ^ state.slice94;
	    state.slice77 = state.slice61 & state.slice77;
	    state.slice118 = state.slice45 ^ state.slice53;
	    state.slice118 = state.slice118 & ~state.slice37;

	    state.slice118 = state.slice145 ^ state.slice118;
	    state.slice77 = state.slice118 ^ state.slice77;

	    state.slice77 = state.slice77 & ~state.slice7;
	    state.slice77 = state.slice94 ^ state.slice77;

	    state.slice22 = state.slice77 ^ state.slice22;
	    state.slice77 = state.slice60 | state.slice22;

	    state.slice48 = state.slice77 ^ state.slice48;
	    state.slice94 = state.slice77 & ~state.slice60;

	    state.slice94 = state.slice30 | state.slice94;
	    state.slice118 = state.slice22 & state.slice60;
	    state.slice145 = state.slice30 | state.slice118;

	    state.slice145 = state.slice77 ^ state.slice145;
	    state.slice110 = state.slice30 | state.slice118;

	    state.slice78 = state.slice60 & ~state.slice118;
	    state.slice132 = state.slice78 ^ state.slice30;

	    state.slice68 = state.slice22 ^ state.slice68;
	    state.slice82 = state.slice22 ^ state.slice60;

	    state.slice81 = state.slice30 | state.slice82;
	    state.slice81 = state.slice118 ^ state.slice81;

	    state.slice102 = state.slice82 & ~state.slice30;
	    state.slice102 = state.slice77 ^ state.slice102;

	    // slice22 AND NOT slice60 is narrowed by slice30 into slice56, slice119 and then slice77
	    // itself, in that order, since the last statement overwrites the shared source.
	    state.slice77 = state.slice22 & ~state.slice60;
	    state.slice110 = state.slice77 ^ state.slice110;

	    state.slice56 = state.slice77 & ~state.slice30;
	    state.slice56 = state.slice60 ^ state.slice56;

	    state.slice119 = state.slice77 & ~state.slice30;
	    state.slice77 = state.slice77 & ~state.slice30;

	    state.slice77 = state.slice82 ^ state.slice77;
	    // slice88 takes slice146, OR slice28 and XOR slice80, and then gates slice80 against
	    // slice58 before slice80 is folded into slice49.
	    state.slice88 = state.slice146 ^ state.slice88;

	    state.slice88 = state.slice28 | state.slice88;
	    state.slice88 = state.slice80 ^ state.slice88;

	    state.slice80 = state.slice58 & ~state.slice88;
	    state.slice80 = state.slice129 ^ state.slice80;

	    // slice49 is assigned only here and is joined by OR or AND-NOT with slice138, slice72,
	    // slice150, slice144, slice74, slice155, slice13 and slice151, each still holding a value
	    // from the slice96 stage.
	    state.slice49 = state.slice80 ^ state.slice49;
	    state.slice138 = state.slice49 | state.slice138;

	    state.slice138 = state.slice99 ^ state.slice138;
	    state.slice138 = state.slice134 | state.slice138;

	    state.slice72 = state.slice49 | state.slice72;
	    state.slice72 = state.slice127 ^ state.slice72;

	    state.slice150 = state.slice49 | state.slice150;
	    state.slice150 = state.slice66 ^ state.slice150;

	    state.slice150 = state.slice150 & ~state.slice134;
	    state.slice144 = state.slice144 & ~state.slice49;

	    state.slice144 = state.slice100 ^ state.slice144;
	    state.slice74 = state.slice49 | state.slice74;

	    state.slice74 = state.slice106 ^ state.slice74;
	    state.slice74 = state.slice134 | state.slice74;

	    state.slice74 = state.slice144 ^ state.slice74;
	    // slice14 is assigned only here, after its entry value served as a mask in the early
	    // stages.
	    state.slice14 = state.slice74 ^ state.slice14;

	    state.slice74 = state.slice14 | state.slice30;
	    state.slice144 = state.slice1 & ~state.slice14;

	    state.slice155 = state.slice49 | state.slice155;
	    state.slice155 = state.slice163 ^ state.slice155;

	    state.slice138 = state.slice155 ^ state.slice138;
	    // slice0 is assigned only here. slice54 AND NOT slice0 is written into five scratch words
	    // and slice54 AND slice0 into two, because each word is then used or changed on its own.
	    state.slice0 = state.slice138 ^ state.slice0;

	    state.slice138 = state.slice32 & ~state.slice0;
	    state.slice138 = state.slice8 & ~state.slice138;

	    state.slice155 = state.slice54 & ~state.slice0;
	    state.slice163 = state.slice54 & ~state.slice0;

	    state.slice106 = state.slice54 & state.slice0;
	    state.slice100 = state.slice54 & state.slice0;

	    state.slice100 = state.slice30 & ~state.slice100;
	    state.slice66 = state.slice54 & ~state.slice0;

	    state.slice73 = state.slice0 & state.slice73;
	    state.slice154 = state.slice154 & ~state.slice0;

	    state.slice127 = state.slice54 & ~state.slice0;
	    state.slice127 = state.slice127 & state.slice30;

	    state.slice99 = state.slice54 & ~state.slice0;
	    state.slice13 = state.slice13 & ~state.slice49;

	    state.slice13 = state.slice153 ^ state.slice13;
	    state.slice13 = state.slice134 | state.slice13;

	    state.slice36 = state.slice13 ^ state.slice36;
	    state.slice151 = state.slice151 & ~state.slice49;
	    state.slice151 = state.slice126 ^ state.slice151;
	    state.slice150 = state.slice151 ^ state.slice150;

	    // slice105 is assigned only here, and the next stretch builds masks from it with slice34,
	    // slice160, slice2, slice26 and slice10.
	    state.slice105 = state.slice150 ^ state.slice105;
	    state.slice150 = state.slice105 & state.slice160;
	    state.slice150 = state.slice150 & ~state.slice2;
	    state.slice151 = state.slice160 ^ state.slice105;

	    state.slice151 = state.slice2 | state.slice151;
	    state.slice126 = state.slice105 & state.slice34;
	    state.slice126 = state.slice33 ^ state.slice126;
	    state.slice33 = state.slice126 & ~state.slice2;

	    state.slice13 = state.slice105 & state.slice114;
	    state.slice13 = state.slice2 | state.slice13;
	    state.slice72 = state.slice105 & ~state.slice92;
	    state.slice72 = state.slice86 ^ state.slice72;

	    state.slice112 = state.slice72 ^ state.slice112;
	    state.slice112 = state.slice112 & ~state.slice10;
	    state.slice112 = state.slice150 ^ state.slice112;
	    state.slice150 = state.slice105 & ~state.slice34;

	    state.slice150 = state.slice86 ^ state.slice150;
	    state.slice13 = state.slice150 ^ state.slice13;
	    state.slice150 = state.slice105 & state.slice34;
	    state.slice150 = state.slice34 ^ state.slice150;

	    state.slice150 = state.slice2 | state.slice150;
	    state.slice162 = state.slice105 & state.slice162;
	    state.slice151 = state.slice162 ^ state.slice151;
	    state.slice151 = state.slice151 | state.slice10;

	    state.slice162 = state.slice105 & state.slice34;
	    state.slice162 = state.slice160 ^ state.slice162;
	    state.slice162 = state.slice162 & ~state.slice2;
	    state.slice162 = state.slice126 ^ state.slice162;

	    state.slice162 = state.slice162 & ~state.slice10;
	    state.slice162 = state.slice13 ^ state.slice162;
	    // slice13 is restarted as slice10 AND (slice2 OR slice105) after its previous value has
	    // gone into slice162.
	    state.slice13 = state.slice2 | state.slice105;
	    state.slice13 = state.slice10 & state.slice13;

	    state.slice126 = state.slice105 & ~state.slice86;
	    state.slice126 = state.slice34 ^ state.slice126;
	    state.slice153 = state.slice2 | state.slice126;
	    state.slice80 = state.slice105 & ~state.slice34;

	    state.slice80 = state.slice2 | state.slice80;
	    state.slice80 = state.slice126 ^ state.slice80;
	    state.slice92 = state.slice105 & ~state.slice92;
	    state.slice92 = state.slice160 ^ state.slice92;

	    state.slice126 = state.slice105 & state.slice160;
	    state.slice126 = state.slice26 ^ state.slice126;
	    state.slice126 = state.slice2 | state.slice126;
	    state.slice126 = state.slice72 ^ state.slice126;

	    state.slice101 = state.slice126 ^ state.slice101;
	    state.slice126 = state.slice105 & ~state.slice26;
	    state.slice126 = state.slice86 ^ state.slice126;
	    state.slice150 = state.slice126 ^ state.slice150;

	    state.slice13 = state.slice150 ^ state.slice13;
	    state.slice150 = state.slice10 | state.slice150;
	    state.slice150 = state.slice80 ^ state.slice150;
	    state.slice33 = state.slice126 ^ state.slice33;

	    state.slice33 = state.slice33 | state.slice10;
	    state.slice33 = state.slice92 ^ state.slice33;
	    state.slice92 = state.slice105 & ~state.slice160;
	    state.slice92 = state.slice34 ^ state.slice92;

	    state.slice92 = state.slice92 & ~state.slice2;
	    state.slice151 = state.slice92 ^ state.slice151;
	    state.slice114 = state.slice105 & state.slice114;
	    state.slice114 = state.slice160 ^ state.slice114;

	    state.slice153 = state.slice114 ^ state.slice153;
	    state.slice164 = state.slice153 ^ state.slice164;
	    // slice58 becomes slice88 AND NOT its own previous value and passes into slice35, which is
	    // assigned only here and gates the following stage.
	    state.slice58 = state.slice88 & ~state.slice58;
	    state.slice58 = state.slice129 ^ state.slice58;

	    state.slice35 = state.slice58 ^ state.slice35;
	    state.slice161 = state.slice35 | state.slice161;
	    state.slice161 = state.slice133 ^ state.slice161;
	    state.slice161 = state.slice161 & state.slice43;

	    state.slice65 = state.slice65 & ~state.slice35;
	    state.slice65 = state.slice108 ^ state.slice65;
	    state.slice75 = state.slice35 | state.slice75;
	    state.slice75 = state.slice97 ^ state.slice75;

	    // slice97 is slice19 AND NOT slice35, so slice19 AND NOT slice97 equals slice19 AND
	    // slice35, which is then OR-ed with slice3 and with slice27.
	    state.slice97 = state.slice19 & ~state.slice35;
	    state.slice108 = state.slice19 & ~state.slice97;
	    state.slice133 = state.slice3 | state.slice108;
	    state.slice58 = state.slice27 | state.slice108;

	    state.slice108 = state.slice27 | state.slice108;
	    state.slice108 = state.slice57 & state.slice108;
	    state.slice129 = state.slice97 & ~state.slice27;
	    state.slice129 = state.slice97 ^ state.slice129;

	    state.slice129 = state.slice57 & state.slice129;
	    state.slice157 = state.slice157 & ~state.slice35;
	    state.slice157 = state.slice152 ^ state.slice157;
	    state.slice161 = state.slice157 ^ state.slice161;

	    // slice6 is assigned only here. (slice6 OR slice122) XOR slice122 equals slice6 AND NOT
	    // slice122, and that value, masked by slice60, goes first into slice157 and then into
	    // slice161.
	    state.slice6 = state.slice161 ^ state.slice6;
	    state.slice161 = state.slice6 | state.slice122;
	    state.slice161 = state.slice122 ^ state.slice161;
	    state.slice157 = state.slice161 & state.slice60;

	    state.slice161 = state.slice161 & state.slice60;
	    state.slice152 = state.slice60 & ~state.slice6;
	    state.slice152 = state.slice52 & ~state.slice152;
	    state.slice88 = state.slice6 | state.slice122;

	    state.slice153 = state.slice88 & ~state.slice60;
	    state.slice88 = state.slice60 | state.slice88;
	    state.slice114 = state.slice35 ^ state.slice27;
	    state.slice114 = state.slice57 & state.slice114;

	    state.slice160 = state.slice35 & ~state.slice27;
	    state.slice160 = state.slice19 ^ state.slice160;
	    state.slice160 = state.slice57 & ~state.slice160;
	    state.slice160 = state.slice19 ^ state.slice160;

	    state.slice160 = state.slice3 | state.slice160;
	    state.slice160 = state.slice129 ^ state.slice160;
	    state.slice160 = state.slice160 & ~state.slice11;
	    state.slice130 = state.slice35 | state.slice130;

	    state.slice130 = state.slice59 ^ state.slice130;
	    state.slice130 = state.slice43 & ~state.slice130;
	    state.slice130 = state.slice65 ^ state.slice130;
	    // slice135 is assigned only here and is read six times just below, including on the way
	    // into slice39, slice45 and slice134.
	    state.slice135 = state.slice130 ^ state.slice135;

	    state.slice151 = state.slice151 & ~state.slice135;
	    state.slice151 = state.slice13 ^ state.slice151;
	    // slice39 is assigned only here; the slice61 and slice63 stages used its entry value as a
	    // mask.
	    state.slice39 = state.slice151 ^ state.slice39;
	    state.slice101 = state.slice101 & ~state.slice135;

	    state.slice101 = state.slice164 ^ state.slice101;
	    state.slice45 = state.slice101 ^ state.slice45;
	    state.slice101 = state.slice2 & ~state.slice135;
	    state.slice112 = state.slice135 | state.slice112;

	    state.slice112 = state.slice162 ^ state.slice112;
	    state.slice134 = state.slice112 ^ state.slice134;
	    state.slice33 = state.slice135 | state.slice33;
	    state.slice33 = state.slice150 ^ state.slice33;

	    state.slice33 = state.slice33 ^ state.slice43;
	    state.slice125 = state.slice125 & ~state.slice135;
	    state.slice76 = state.slice35 | state.slice76;
	    state.slice76 = state.slice107 ^ state.slice76;

	    state.slice76 = state.slice76 & state.slice43;
	    // slice107 becomes slice35 XOR slice19 only after its earlier value reached slice76;
	    // slice159 and slice150 then combine it with slice57.
	    state.slice107 = state.slice35 ^ state.slice19;
	    state.slice159 = state.slice107 ^ state.slice159;
	    state.slice150 = state.slice159 ^ state.slice57;

	    state.slice159 = state.slice57 | state.slice159;
	    state.slice112 = state.slice35 & ~state.slice19;
	    state.slice162 = state.slice112 ^ state.slice27;
	    state.slice162 = state.slice162 ^ state.slice57;

	    state.slice93 = state.slice112 ^ state.slice93;
	    state.slice108 = state.slice93 ^ state.slice108;
	    state.slice108 = state.slice108 & ~state.slice3;
	    state.slice164 = state.slice112 & ~state.slice27;

	    state.slice151 = state.slice112 & ~state.slice27;
	    state.slice151 = state.slice97 ^ state.slice151;
	    state.slice58 = state.slice112 ^ state.slice58;
	    state.slice13 = state.slice57 & ~state.slice58;

	    state.slice13 = state.slice151 ^ state.slice13;
	    state.slice108 = state.slice13 ^ state.slice108;
	    state.slice58 = state.slice57 & state.slice58;
	    // slice35 AND NOT slice27 is built again because the word holding it is transformed each
	    // time.
	    state.slice13 = state.slice35 & ~state.slice27;

	    state.slice13 = state.slice97 ^ state.slice13;
	    state.slice114 = state.slice13 ^ state.slice114;
	    state.slice114 = state.slice114 & ~state.slice3;
	    state.slice13 = state.slice35 & ~state.slice27;

	    state.slice13 = state.slice57 & ~state.slice13;
	    state.slice151 = state.slice27 | state.slice35;
	    state.slice151 = state.slice97 ^ state.slice151;
	    // slice130 is the last word written; since the fields persist, whatever this call leaves
	    // in every field is what the next call on the same CipherState starts from.
	    state.slice130 = state.slice151 | state.slice57;
	}
    
}
