/*
 * A plain container of mutable int words with no methods. BlockTransform steps built on the same
 * instance read and write these words in turn, so a word one step writes is the input of whichever
 * step runs next on that instance. The order in which steps run therefore determines the result.
 * Every field is zero on a new instance, and nothing in the class resets them, so a reused
 * instance starts with whatever the last step left behind. The fields are package-private and
 * unsynchronized, so two threads must not run steps on one instance at the same time.
 */
package unnamed;

/**
 * The words that the bitsliced network's steps share: each one lane-parallel, combined only with
 * &, |, ^ and ~.
 */
final class CipherState {

    /**
     * Every word is a separate named field rather than an array slot. A step can reach a word only
     * by its name, so adding a word means declaring a field here and using it in each step that
     * needs it.
     */
    int A, B, C, D, E, F, G, H, I, J, K, L, M, N, O, P, Q, R, S, T, U, V, W, X, Y, Z, a, aA, aB, aC;
    int aD, aE, aF, aG, aH, aI, aJ, aK, aL, aM, aN, aO, aP, aQ, aR, aS, aT, aU, aV, aW, aX, aY, aZ;
    int aa, ab, ac, ad, ae, af, ag, ah, ai, aj, ak, al, am, an, ao, ap, aq, ar, as, at, au, av, aw;
    int ax, ay, az, b, bA, bB, bC, bD, bE, bF, bG, bH, bI, bJ, bK, bL, bM, bN, bO, bP, bQ, bR, bS;
    int bT, bU, bV, bW, bX, bY, bZ, ba, bb, bc, bd, be, bf, bg, bh, bi, bj, bk, bl, bm, bn, bo, bp;
    int bq, br, bs, bt, bu, bv, bw, bx, by, bz, c, cA, cB, cC, cD, cE, cF, cG, ca, cb, cc, cd, ce;
    int cf, cg, ch, ci, cj, ck, cl, cm, cn, co, cp, cq, cr, cs, ct, cu, cv, cw, cx, cy, cz, d, e, f;
    /**
     * The prefixed families (sliceN, wN, wireN, wordN) are sorted as strings, so slice10 comes
     * before slice100, which comes before slice2. Their suffixes also skip values, so neither a
     * field's position in this list nor its suffix gives its place in the network.
     */
    int g, h, i, j, k, l, m, n, o, p, q, r, s, slice0, slice1, slice10, slice100, slice101, slice102;
    int slice103, slice104, slice105, slice106, slice107, slice108, slice11, slice110, slice111;
    int slice112, slice113, slice114, slice115, slice116, slice118, slice119, slice12, slice120;
    int slice121, slice122, slice123, slice124, slice125, slice126, slice127, slice128, slice129;
    int slice13, slice130, slice131, slice132, slice133, slice134, slice135, slice136, slice137;
    int slice138, slice139, slice14, slice140, slice141, slice142, slice143, slice144, slice145;
    int slice146, slice147, slice149, slice15, slice150, slice151, slice152, slice153, slice154;
    int slice155, slice157, slice158, slice159, slice16, slice160, slice161, slice162, slice163;
    int slice164, slice17, slice18, slice19, slice2, slice20, slice22, slice23, slice25, slice26;
    int slice27, slice28, slice29, slice3, slice30, slice31, slice32, slice33, slice34, slice35;
    int slice36, slice37, slice38, slice39, slice4, slice40, slice41, slice43, slice45, slice46;
    int slice47, slice48, slice49, slice5, slice50, slice51, slice52, slice53, slice54, slice55;
    int slice56, slice57, slice58, slice59, slice6, slice60, slice61, slice62, slice63, slice64;
    int slice65, slice66, slice67, slice68, slice69, slice7, slice70, slice71, slice72, slice73;
    int slice74, slice75, slice76, slice77, slice78, slice79, slice8, slice80, slice81, slice82;
    int slice85, slice86, slice87, slice88, slice89, slice9, slice91, slice92, slice93, slice94;
    /**
     * With only &, |, ^ and ~ there is no carry or shift between bit positions. Bit 5 of (p & q)
     * depends only on bit 5 of p and bit 5 of q, so each of the 32 bit positions is its own lane.
     */
    int slice95, slice96, slice97, slice98, slice99, t, u, v, w, w0, w1, w10, w100, w101, w102, w103;
    int w104, w105, w106, w107, w108, w109, w11, w110, w111, w112, w113, w114, w115, w116, w118;
    int w119, w12, w120, w121, w122, w123, w124, w125, w126, w127, w128, w129, w13, w130, w131, w132;
    int w133, w134, w135, w136, w137, w138, w139, w14, w140, w141, w142, w143, w144, w145, w146;
    int w147, w148, w149, w15, w150, w151, w152, w153, w154, w155, w156, w157, w158, w159, w16, w161;
    int w162, w163, w164, w165, w166, w168, w169, w17, w170, w171, w172, w173, w175, w176, w177;
    int w179, w18, w180, w181, w182, w183, w184, w185, w186, w187, w188, w189, w19, w190, w191, w192;
    int w193, w194, w2, w20, w21, w22, w23, w24, w25, w26, w27, w28, w29, w3, w30, w31, w32, w33;
    int w34, w35, w36, w37, w38, w39, w4, w40, w41, w42, w43, w44, w45, w46, w47, w48, w49, w50, w51;
    int w52, w54, w55, w56, w57, w58, w59, w6, w60, w61, w62, w63, w64, w65, w66, w67, w68, w69, w7;
    int w70, w71, w72, w73, w74, w75, w76, w77, w78, w79, w8, w80, w81, w83, w84, w85, w86, w87, w88;
    /**
     * Because no operation shifts or compares, the sign bit is just another lane and signedness
     * never changes a result.
     */
    int w89, w9, w90, w91, w92, w93, w94, w95, w96, w97, w98, w99, wire0, wire1, wire10, wire100;
    int wire101, wire102, wire104, wire105, wire108, wire109, wire11, wire110, wire111, wire112;
    int wire113, wire114, wire115, wire117, wire118, wire119, wire12, wire121, wire122, wire123;
    int wire124, wire125, wire126, wire127, wire128, wire13, wire130, wire131, wire132, wire133;
    int wire134, wire135, wire136, wire137, wire138, wire139, wire14, wire140, wire141, wire142;
    int wire143, wire144, wire146, wire147, wire148, wire149, wire15, wire150, wire151, wire153;
    int wire154, wire155, wire156, wire157, wire158, wire160, wire161, wire162, wire163, wire164;
    int wire165, wire166, wire167, wire168, wire17, wire171, wire172, wire173, wire174, wire175;
    int wire176, wire177, wire178, wire179, wire18, wire180, wire181, wire182, wire183, wire184;
    int wire185, wire186, wire187, wire19, wire2, wire20, wire21, wire23, wire24, wire26, wire27;
    int wire28, wire29, wire3, wire30, wire31, wire33, wire34, wire35, wire36, wire37, wire38;
    int wire39, wire4, wire40, wire41, wire42, wire43, wire44, wire45, wire47, wire48, wire49, wire5;
    int wire50, wire51, wire52, wire53, wire55, wire56, wire57, wire58, wire6, wire60, wire63;
    int wire64, wire65, wire66, wire67, wire68, wire69, wire7, wire70, wire71, wire72, wire73;
    int wire74, wire76, wire78, wire8, wire81, wire82, wire83, wire84, wire85, wire86, wire87;
    int wire88, wire89, wire90, wire91, wire92, wire93, wire94, wire95, wire96, wire97, wire98;
    /**
     * Each field is read and written directly by the steps, with no accessor in between, so
     * nothing checks or copies a value as it passes from one step to the next.
     */
    int wire99, word0, word1, word10, word100, word101, word102, word103, word104, word105, word106;
    int word107, word108, word11, word110, word111, word112, word113, word114, word115, word116;
    int word117, word118, word119, word120, word121, word122, word123, word124, word125, word126;
    int word127, word128, word129, word13, word130, word131, word132, word133, word134, word135;
    int word136, word137, word138, word139, word14, word140, word141, word142, word143, word144;
    int word145, word146, word147, word149, word15, word150, word151, word152, word153, word154;
    int word155, word157, word158, word159, word16, word160, word161, word162, word163, word164;
    int word17, word18, word19, word2, word20, word21, word22, word23, word24, word25, word26;
    int word27, word28, word29, word3, word31, word32, word33, word34, word35, word36, word37;
    int word38, word39, word4, word40, word41, word42, word44, word45, word47, word48, word49, word5;
    int word50, word52, word53, word54, word56, word57, word58, word59, word6, word60, word61;
    int word62, word63, word64, word65, word66, word67, word68, word69, word7, word70, word71;
    int word72, word73, word74, word75, word76, word77, word78, word79, word8, word80, word81;
    int word82, word84, word85, word86, word87, word88, word89, word9, word91, word92, word93;
    int word94, word95, word96, word97, word98, word99, x, y, z;
}
