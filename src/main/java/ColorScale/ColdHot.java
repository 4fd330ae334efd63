/*
 * Builds a fixed 224-step color table that runs from dark blue through blue, cyan, yellow and red
 * to dark red, for lookup through the inherited getColor methods. The constructor fills a flat int
 * array with red, green and blue triples and sizes the inherited fields from that array's length.
 * It then turns each triple into a Color, in forward or reverse order. MAX_COLORS must be set
 * before colorArray is allocated, and MAX_COLORS_BUT1 must be set before any getColor(double)
 * call, because that method scales by it.
 */
package ColorScale;

import java.awt.Color;

/**
 * Instances made through ColorScale_2.getColorScale(COLD_HOT) use the no-argument constructor, so
 * that shared instance is always in forward order.
 */
public class ColdHot extends ColorScale_2 {
  /**
   * Constructor for Cold Hot color scale
   */
  public ColdHot() {
    // Delegates to the forward order, so the first triple lands at index 0 and getColor(0.0) gives
    // dark blue (0, 0, 195).
    this(false);
  }

  /**
   * Constructor for Cold Hot color scale
   *
   * @param inverse whether the colors are stored in reverse order
   */
  public ColdHot(boolean inverse) {
    // Holds 224 red, green, blue triples back to back, with entry 3k as the red of step k. Java
    // zero-fills the array, so every slot not assigned below is a 0 channel, which is how the
    // table gets its pure blues, cyans, yellows and reds.
    int[] values = new int[672];

    // Steps 0 to 15 set only blue, rising by 4 from 195 at step 0 to 255 at step 15, while red and
    // green stay 0.
    values[2] = 195;
    values[5] = 199;
    values[8] = 203;
    values[11] = 207;
    values[14] = 211;
    values[17] = 215;
    values[20] = 219;
    values[23] = 223;
    values[26] = 227;
    values[29] = 231;
    values[32] = 235;
    values[35] = 239;
    values[38] = 243;
    values[41] = 247;
    values[44] = 251;
    values[47] = 255;

    // Steps 16 to 79 leave red at 0 (slots such as 48 are never assigned) and hold blue at 255
    // while green climbs from 4, reaching cyan (0, 255, 255) at step 79.
    values[49] = 4;
    values[50] = 255;
    values[52] = 8;
    values[53] = 255;
    values[55] = 12;
    values[56] = 255;
    values[58] = 16;
    values[59] = 255;
    values[61] = 20;
    values[62] = 255;
    values[64] = 24;
    values[65] = 255;
    values[67] = 28;
    values[68] = 255;
    values[70] = 32;
    values[71] = 255;
    values[73] = 36;
    values[74] = 255;
    values[76] = 40;
    values[77] = 255;
    values[79] = 44;
    values[80] = 255;
    values[82] = 48;
    values[83] = 255;
    values[85] = 52;
    values[86] = 255;
    values[88] = 56;

    values[89] = 255;
    values[91] = 60;
    values[92] = 255;
    values[94] = 64;
    values[95] = 255;
    values[97] = 68;
    values[98] = 255;
    values[100] = 72;
    values[101] = 255;
    values[103] = 76;
    values[104] = 255;
    values[106] = 80;
    values[107] = 255;
    values[109] = 84;
    values[110] = 255;
    values[112] = 88;
    values[113] = 255;
    values[115] = 92;
    values[116] = 255;
    values[118] = 96;
    values[119] = 255;
    values[121] = 100;
    values[122] = 255;
    values[124] = 104;
    values[125] = 255;
    values[127] = 108;
    values[128] = 255;
    values[130] = 112;
    values[131] = 255;
    values[133] = 116;
    values[134] = 255;
    values[136] = 120;
    values[137] = 255;
    values[139] = 124;
    values[140] = 255;
    values[142] = 128;
    values[143] = 255;
    // Green steps by 3 here rather than 4 (128 to 131), which lets the run end exactly at 255 on
    // step 79 without going past the 0 to 255 range that Color accepts.
    values[145] = 131;
    values[146] = 255;
    values[148] = 135;
    values[149] = 255;
    values[151] = 139;
    values[152] = 255;
    values[154] = 143;
    values[155] = 255;
    values[157] = 147;
    values[158] = 255;
    values[160] = 151;
    values[161] = 255;
    values[163] = 155;
    values[164] = 255;
    values[166] = 159;
    values[167] = 255;
    values[169] = 163;
    values[170] = 255;
    values[172] = 167;
    values[173] = 255;
    values[175] = 171;
    values[176] = 255;
    values[178] = 175;
    values[179] = 255;
    values[181] = 179;
    values[182] = 255;
    values[184] = 183;
    values[185] = 255;
    values[187] = 187;
    values[188] = 255;
    values[190] = 191;
    values[191] = 255;
    values[193] = 195;
    values[194] = 255;
    values[196] = 199;
    values[197] = 255;
    values[199] = 203;
    values[200] = 255;
    values[202] = 207;
    values[203] = 255;
    values[205] = 211;
    values[206] = 255;
    values[208] = 215;
    values[209] = 255;
    values[211] = 219;
    values[212] = 255;
    values[214] = 223;
    values[215] = 255;
    values[217] = 227;
    values[218] = 255;
    values[220] = 231;
    values[221] = 255;
    values[223] = 235;
    values[224] = 255;
    values[226] = 239;
    values[227] = 255;
    values[229] = 243;
    values[230] = 255;
    values[232] = 247;
    values[233] = 255;
    values[235] = 251;
    values[236] = 255;
    values[238] = 255;
    values[239] = 255;

    // Steps 80 to 144 are fully written, with green held at 255, red rising from 4 and blue
    // falling from 255, so cyan turns into yellow.
    values[240] = 4;
    values[241] = 255;
    values[242] = 255;
    values[243] = 8;
    values[244] = 255;
    values[245] = 251;
    values[246] = 12;
    values[247] = 255;
    values[248] = 247;
    values[249] = 16;
    values[250] = 255;
    values[251] = 243;
    values[252] = 20;
    values[253] = 255;
    values[254] = 239;
    values[255] = 24;
    values[256] = 255;
    values[257] = 235;
    values[258] = 28;
    values[259] = 255;
    values[260] = 231;
    values[261] = 32;
    values[262] = 255;
    values[263] = 227;
    values[264] = 36;
    values[265] = 255;
    values[266] = 223;
    values[267] = 40;
    values[268] = 255;
    values[269] = 219;
    values[270] = 44;
    values[271] = 255;
    values[272] = 215;
    values[273] = 48;
    values[274] = 255;
    values[275] = 211;
    values[276] = 52;
    values[277] = 255;
    values[278] = 207;
    values[279] = 56;
    values[280] = 255;
    values[281] = 203;
    values[282] = 60;
    values[283] = 255;
    values[284] = 199;
    values[285] = 64;
    values[286] = 255;
    values[287] = 195;
    values[288] = 68;
    values[289] = 255;
    values[290] = 191;
    values[291] = 72;
    values[292] = 255;
    values[293] = 187;
    values[294] = 76;
    values[295] = 255;
    values[296] = 183;
    values[297] = 80;
    values[298] = 255;
    values[299] = 179;
    values[300] = 84;
    values[301] = 255;
    values[302] = 175;
    values[303] = 88;
    values[304] = 255;
    values[305] = 171;
    values[306] = 92;
    values[307] = 255;
    values[308] = 167;
    values[309] = 96;
    values[310] = 255;
    values[311] = 163;
    values[312] = 100;
    values[313] = 255;
    values[314] = 159;
    values[315] = 104;
    values[316] = 255;
    values[317] = 155;
    values[318] = 108;
    values[319] = 255;
    values[320] = 151;
    values[321] = 112;
    values[322] = 255;
    values[323] = 147;
    values[324] = 116;
    values[325] = 255;
    values[326] = 143;
    values[327] = 120;
    values[328] = 255;
    values[329] = 139;
    values[330] = 124;
    values[331] = 255;
    values[332] = 135;
    values[333] = 128;
    values[334] = 255;
    values[335] = 131;
    // Step 112 is (131, 255, 128). With MAX_COLORS_BUT1 = 223, getColor(0.5) computes round(111.5)
    // = 112 and returns this color in the forward order.
    values[336] = 131;
    values[337] = 255;
    values[338] = 128;
    values[339] = 135;
    values[340] = 255;
    values[341] = 124;
    values[342] = 139;
    values[343] = 255;
    values[344] = 120;
    values[345] = 143;
    values[346] = 255;
    values[347] = 116;
    values[348] = 147;
    values[349] = 255;
    values[350] = 112;
    values[351] = 151;
    values[352] = 255;
    values[353] = 108;
    values[354] = 155;
    values[355] = 255;
    values[356] = 104;
    values[357] = 159;
    values[358] = 255;
    values[359] = 100;
    values[360] = 163;
    values[361] = 255;
    values[362] = 96;
    values[363] = 167;
    values[364] = 255;
    values[365] = 92;
    values[366] = 171;
    values[367] = 255;
    values[368] = 88;
    values[369] = 175;
    values[370] = 255;
    values[371] = 84;
    values[372] = 179;
    values[373] = 255;
    values[374] = 80;
    values[375] = 183;
    values[376] = 255;
    values[377] = 76;
    values[378] = 187;
    values[379] = 255;
    values[380] = 72;
    values[381] = 191;
    values[382] = 255;
    values[383] = 68;
    values[384] = 195;
    values[385] = 255;
    values[386] = 64;
    values[387] = 199;
    values[388] = 255;
    values[389] = 60;
    values[390] = 203;
    values[391] = 255;
    values[392] = 56;
    values[393] = 207;
    values[394] = 255;
    values[395] = 52;
    values[396] = 211;
    values[397] = 255;
    values[398] = 48;
    values[399] = 215;
    values[400] = 255;
    values[401] = 44;
    values[402] = 219;
    values[403] = 255;
    values[404] = 40;
    values[405] = 223;
    values[406] = 255;
    values[407] = 36;
    values[408] = 227;
    values[409] = 255;
    values[410] = 32;
    values[411] = 231;
    values[412] = 255;
    values[413] = 28;
    values[414] = 235;
    values[415] = 255;
    values[416] = 24;
    values[417] = 239;
    values[418] = 255;
    values[419] = 20;
    values[420] = 243;
    values[421] = 255;
    values[422] = 16;
    values[423] = 247;
    values[424] = 255;
    values[425] = 12;
    values[426] = 251;
    values[427] = 255;
    values[428] = 8;
    values[429] = 255;
    values[430] = 255;
    values[431] = 4;
    // Step 144 ends as yellow (255, 255, 0), because its blue slot 434 stays 0.
    values[432] = 255;
    values[433] = 255;

    // Steps 145 to 208 hold red at 255 and leave blue at 0 while green falls by 4 from 251 to 4 at
    // step 207. Step 208 is pure red (255, 0, 0), since slots 625 and 626 are never set.
    values[435] = 255;
    values[436] = 251;
    values[438] = 255;
    values[439] = 247;
    values[441] = 255;
    values[442] = 243;
    values[444] = 255;
    values[445] = 239;
    values[447] = 255;
    values[448] = 235;
    values[450] = 255;
    values[451] = 231;
    values[453] = 255;
    values[454] = 227;
    values[456] = 255;
    values[457] = 223;
    values[459] = 255;
    values[460] = 219;
    values[462] = 255;
    values[463] = 215;
    values[465] = 255;
    values[466] = 211;
    values[468] = 255;
    values[469] = 207;
    values[471] = 255;
    values[472] = 203;
    values[474] = 255;
    values[475] = 199;
    values[477] = 255;
    values[478] = 195;
    values[480] = 255;
    values[481] = 191;
    values[483] = 255;
    values[484] = 187;
    values[486] = 255;
    values[487] = 183;
    values[489] = 255;
    values[490] = 179;
    values[492] = 255;
    values[493] = 175;
    values[495] = 255;
    values[496] = 171;
    values[498] = 255;
    values[499] = 167;
    values[501] = 255;
    values[502] = 163;
    values[504] = 255;
    values[505] = 159;
    values[507] = 255;
    values[508] = 155;
    values[510] = 255;
    values[511] = 151;
    values[513] = 255;
    values[514] = 147;
    values[516] = 255;
    values[517] = 143;
    values[519] = 255;
    values[520] = 139;
    values[522] = 255;
    values[523] = 135;
    values[525] = 255;
    values[526] = 131;
    values[528] = 255;
    values[529] = 128;
    values[531] = 255;
    values[532] = 124;
    values[534] = 255;
    values[535] = 120;
    values[537] = 255;
    values[538] = 116;
    values[540] = 255;
    values[541] = 112;
    values[543] = 255;
    values[544] = 108;
    values[546] = 255;
    values[547] = 104;
    values[549] = 255;
    values[550] = 100;
    values[552] = 255;
    values[553] = 96;
    values[555] = 255;
    values[556] = 92;
    values[558] = 255;
    values[559] = 88;
    values[561] = 255;
    values[562] = 84;
    values[564] = 255;
    values[565] = 80;
    values[567] = 255;
    values[568] = 76;
    values[570] = 255;
    values[571] = 72;
    values[573] = 255;
    values[574] = 68;
    values[576] = 255;
    values[577] = 64;
    values[579] = 255;
    values[580] = 60;
    values[582] = 255;
    values[583] = 56;
    values[585] = 255;
    values[586] = 52;
    values[588] = 255;
    values[589] = 48;
    values[591] = 255;
    values[592] = 44;
    values[594] = 255;
    values[595] = 40;
    values[597] = 255;
    values[598] = 36;
    values[600] = 255;
    values[601] = 32;
    values[603] = 255;
    values[604] = 28;
    values[606] = 255;
    values[607] = 24;
    values[609] = 255;
    values[610] = 20;
    values[612] = 255;
    values[613] = 16;
    values[615] = 255;
    values[616] = 12;
    values[618] = 255;
    values[619] = 8;
    values[621] = 255;
    values[622] = 4;
    values[624] = 255;

    // Steps 209 to 223 darken the red by 4 per step from 251 down to 195, mirroring the opening
    // blue run.
    values[627] = 251;
    values[630] = 247;
    values[633] = 243;
    values[636] = 239;
    values[639] = 235;
    values[642] = 231;
    values[645] = 227;
    values[648] = 223;
    values[651] = 219;
    values[654] = 215;
    values[657] = 211;
    values[660] = 207;
    values[663] = 203;
    values[666] = 199;
    values[669] = 195;

    // 672 / 3 gives 224 steps. This must be set first because colorArray is sized from it. A
    // values length not divisible by 3 would have its trailing entries dropped by the integer
    // division.
    MAX_COLORS = values.length / 3;  // Must come before the colorArray line.
    colorArray = new Color[MAX_COLORS];
    // getColor(double) multiplies by this 223, so an input of 0 maps to index 0 and an input of 1
    // maps to index 223.
    MAX_COLORS_BUT1 = MAX_COLORS - 1;

    // index and inc decide where each triple lands. In the inverse order, filling starts at the
    // last slot and walks down, so triple 0 (dark blue) goes to index 223 and triple 223 (dark
    // red) goes to index 0.
    int index = 0;
    int inc = 1;
    if (inverse) {
      index = MAX_COLORS - 1;
      inc = -1;
    }

    for (int loop = 0; loop < MAX_COLORS; loop++) {
      // The loop reads the triples strictly in table order while index moves on its own, so each
      // slot from 0 to 223 is written exactly once in either direction.
      colorArray[index] = new Color(values[3 * loop], values[3 * loop + 1], values[3 * loop + 2]);
      // After the final pass index is 224 or -1, but it is not read again.
      index = index + inc;
    }
  }
}
