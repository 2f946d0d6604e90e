/*
 * Holds a fixed lookup table of ExpOperator descriptors, built once when the class is initialized
 * and read by position. Each slot's position is its code. There are no methods, so callers index
 * the public array directly and must handle empty slots themselves.
 */
package com.torrazo.richclient.exp;

/**
 * Each non-null slot is built from a leading character, three short values, a string and a boolean
 * flag. The first character and the string's characters use a small shared alphabet of letters,
 * plus space and '*'. Example: slot 15 holds 'N', 4, 2, 2, "NN", false, and its second and third
 * shorts both equal the two characters of "NN". Slots 30 and 31 differ in the third short, and
 * slots 79 and 498 hold negative shorts, so readers can't treat these numbers as plain string
 * lengths. The array has 668 slots, numbered 0 to 667; any code outside that range throws
 * ArrayIndexOutOfBoundsException. Inserting or removing a line shifts every later code, so keep
 * the trailing index comments in step.
 */
public final class FieldTypeTable {

	// Operator descriptors indexed by operator code; null where no operator is defined.
	public static final ExpOperator[] entries = {
		new ExpOperator( ' ', (short)0, (short)0, (short)0, "", false ) ,   //  0
		new ExpOperator( ' ', (short)0, (short)0, (short)0, "", false ) ,   //  1
		new ExpOperator( 'N', (short)0, (short)0, (short)0, "", false ) ,   //  2
		new ExpOperator( 'A', (short)0, (short)0, (short)0, "", false ) ,   //  3
		new ExpOperator( 'A', (short)0, (short)0, (short)0, "", false ) ,   //  4
		new ExpOperator( 'N', (short)0, (short)0, (short)0, "", false ) ,   //  5
		new ExpOperator( 'D', (short)0, (short)0, (short)0, "", false ) ,   //  6
		new ExpOperator( 'T', (short)0, (short)0, (short)0, "", false ) ,   //  7
		new ExpOperator( 'B', (short)0, (short)0, (short)0, "", false ) ,   //  8
		new ExpOperator( 'N', (short)0, (short)0, (short)0, "", false ) ,   //  9
		new ExpOperator( 'N', (short)0, (short)0, (short)0, "", false ) ,   // 10
		new ExpOperator( 'N', (short)0, (short)0, (short)0, "", false ) ,   // 11
		new ExpOperator( 'A', (short)0, (short)0, (short)0, "", false ) ,   // 12
		new ExpOperator( 'A', (short)0, (short)0, (short)0, "", false ) ,   // 13
		new ExpOperator( 'A', (short)0, (short)0, (short)0, "", false ) ,   // 14
		new ExpOperator( 'N', (short)4, (short)2, (short)2, "NN", false ) ,   // 15
		new ExpOperator( 'N', (short)4, (short)2, (short)2, "NN", false ) ,   // 16
		new ExpOperator( 'N', (short)5, (short)2, (short)2, "NN", false ) ,   // 17
		new ExpOperator( 'N', (short)5, (short)2, (short)2, "NN", false ) ,   // 18
		new ExpOperator( 'N', (short)5, (short)2, (short)2, "NN", false ) ,   // 19
		new ExpOperator( 'N', (short)4, (short)1, (short)1, "N", false ) ,   // 20
		new ExpOperator( 'N', (short)0, (short)3, (short)3, "NNN", false ) ,   // 21
		new ExpOperator( 'N', (short)0, (short)3, (short)3, "NNN", false ) ,   // 22
		new ExpOperator( 'B', (short)3, (short)2, (short)2, "  ", false ) ,   // 23
		new ExpOperator( 'B', (short)3, (short)2, (short)2, "  ", false ) ,   // 24
		new ExpOperator( 'B', (short)3, (short)2, (short)2, "  ", false ) ,   // 25
		new ExpOperator( 'B', (short)3, (short)2, (short)2, "  ", false ) ,   // 26
		new ExpOperator( 'B', (short)3, (short)2, (short)2, "  ", false ) ,   // 27
		new ExpOperator( 'B', (short)3, (short)2, (short)2, "  ", false ) ,   // 28
		new ExpOperator( 'B', (short)2, (short)1, (short)1, "B", false ) ,   // 29
		new ExpOperator( 'B', (short)1, (short)2, (short)1, "BB", false ) ,   // 30
		new ExpOperator( 'B', (short)2, (short)2, (short)1, "BB", false ) ,   // 31
		new ExpOperator( ' ', (short)0, (short)3, (short)1, "B  ", false ) ,   // 32

		new ExpOperator( 'N', (short)0, (short)1, (short)1, "U", true ) ,   // 33
		new ExpOperator( 'A', (short)4, (short)2, (short)2, "UU", true ) ,   // 34
		new ExpOperator( 'A', (short)0, (short)3, (short)3, "UNN", true ) ,   // 35
		new ExpOperator( 'A', (short)0, (short)2, (short)2, "UN", true ) ,   // 36
		new ExpOperator( 'A', (short)0, (short)2, (short)2, "UN", true ) ,   // 37
		new ExpOperator( 'A', (short)0, (short)2, (short)2, "UN", true ) ,   // 38
		new ExpOperator( 'N', (short)0, (short)2, (short)2, "UU", true ) ,   // 39
		new ExpOperator( 'A', (short)0, (short)1, (short)1, "U", true ) ,   // 40
		new ExpOperator( 'A', (short)0, (short)1, (short)1, "U", true ) ,   // 41
		new ExpOperator( 'A', (short)0, (short)1, (short)1, "U", true ) ,   // 42
		new ExpOperator( 'A', (short)0, (short)2, (short)2, "NU", true ) ,   // 43
		new ExpOperator( 'N', (short)0, (short)2, (short)2, "UU", true ) ,   // 44
		new ExpOperator( 'B', (short)0, (short)2, (short)2, "NA", true ) ,   // 45


		new ExpOperator( 'A', (short)0, (short)1, (short)1, "N", false ) ,   // 46
		new ExpOperator( 'N', (short)0, (short)1, (short)1, "N", false ) ,   // 47
		new ExpOperator( '*', (short)0, (short)1, (short)1, "V", false ) ,   // 48
		new ExpOperator( '*', (short)0, (short)1, (short)1, "V", false ) ,   // 49
		new ExpOperator( 'B', (short)0, (short)1, (short)1, "V", false ) ,   // 50
		new ExpOperator( 'N', (short)0, (short)1, (short)1, "N", false ) ,   // 51
		new ExpOperator( 'A', (short)0, (short)1, (short)1, "V", false ) ,   // 52
		new ExpOperator( 'B', (short)0, (short)1, (short)1, "N", false ) ,   // 53
		new ExpOperator( 'H', (short)0, (short)1, (short)1, "A", true ) ,   // 54
		new ExpOperator( 'A', (short)0, (short)1, (short)1, "A", true ) ,   // 55
		new ExpOperator( 'B', (short)0, (short)2, (short)2, "AB", true ) ,   // 56
		new ExpOperator( 'H', (short)0, (short)1, (short)1, "N", false ) ,   // 57
		null ,   // 58
		new ExpOperator( 'N', (short)0, (short)0, (short)0, "", false ) ,   // 59
		null ,   // 60
		new ExpOperator( 'D', (short)0, (short)0, (short)0, "", false ) ,   // 61
		new ExpOperator( 'T', (short)0, (short)0, (short)0, "", false ) ,   // 62
		new ExpOperator( 'H', (short)0, (short)0, (short)0, "", false ) ,   // 63
		null ,   // 64
		new ExpOperator( 'U', (short)0, (short)0, (short)0, "", false ) ,   // 65
		new ExpOperator( 'H', (short)0, (short)0, (short)0, "", false ) ,   // 66
		null ,   // 67
		new ExpOperator( 'N', (short)6, (short)2, (short)2, "NN", false ) ,   // 68
		new ExpOperator( 'N', (short)0, (short)1, (short)1, "N", false ) ,   // 69
		new ExpOperator( 'N', (short)0, (short)1, (short)1, "N", false ) ,   // 70
		new ExpOperator( 'N', (short)0, (short)1, (short)1, "N", false ) ,   // 71
		new ExpOperator( 'N', (short)0, (short)1, (short)1, "N", false ) ,   // 72
		new ExpOperator( 'N', (short)0, (short)1, (short)1, "N", false ) ,   // 73
		new ExpOperator( 'N', (short)0, (short)1, (short)1, "N", false ) ,   // 74
		new ExpOperator( 'N', (short)0, (short)1, (short)1, "N", false ) ,   // 75
		new ExpOperator( 'N', (short)0, (short)1, (short)1, "N", false ) ,   // 76
		new ExpOperator( 'N', (short)0, (short)1, (short)1, "N", false ) ,   // 77
		new ExpOperator( 'N', (short)0, (short)1, (short)1, "N", false ) ,   // 78
		new ExpOperator( ' ', (short)0, (short)-2, (short)-2, "  ", false ) ,   // 79
		new ExpOperator( ' ', (short)0, (short)-2, (short)-2, "  ", false ) ,   // 80
		new ExpOperator( 'B', (short)0, (short)3, (short)3, "   ", false ) ,   // 81
		new ExpOperator( 'A', (short)0, (short)4, (short)4, "UUNN", true ) ,   // 82
		new ExpOperator( 'A', (short)0, (short)4, (short)4, "UUNN", true ) ,   // 83
		new ExpOperator( 'A', (short)0, (short)3, (short)3, "UNN", true ) ,   // 84
		new ExpOperator( 'A', (short)0, (short)1, (short)1, "U", true ) ,   // 85
		new ExpOperator( 'A', (short)0, (short)1, (short)1, "U", true ) ,   // 86
		new ExpOperator( 'A', (short)0, (short)1, (short)1, "U", true ) ,   // 87
		new ExpOperator( 'A', (short)0, (short)2, (short)2, "AN", true ) ,   // 88
		new ExpOperator( 'N', (short)0, (short)2, (short)2, "AN", true ) ,   // 89
		new ExpOperator( 'A', (short)0, (short)1, (short)1, "A", true ) ,   // 90
		new ExpOperator( 'A', (short)0, (short)1, (short)1, "N", false ) ,   // 91
		new ExpOperator( 'N', (short)0, (short)1, (short)1, "A", true ) ,   // 92
		new ExpOperator( 'A', (short)0, (short)1, (short)1, "N", false ) ,   // 93
		new ExpOperator( 'N', (short)0, (short)1, (short)1, "A", true ) ,   // 94
		null ,   // 95
		null ,   // 96
		null ,   // 97
		null ,   // 98
		null ,   // 99
		null ,   // 100
		null ,   // 101
		null ,   // 102
		new ExpOperator( 'A', (short)0, (short)2, (short)2, "NN", false ) ,   // 103
		new ExpOperator( 'N', (short)0, (short)1, (short)1, "A", true ) ,   // 104
		new ExpOperator( 'A', (short)0, (short)2, (short)2, "DU", true ) ,   // 105
		new ExpOperator( 'D', (short)0, (short)2, (short)2, "UU", true ) ,   // 106
		new ExpOperator( 'A', (short)0, (short)2, (short)2, "TU", true ) ,   // 107
		new ExpOperator( 'T', (short)0, (short)2, (short)2, "UU", true ) ,   // 108
		new ExpOperator( 'N', (short)0, (short)1, (short)1, "D", false ) ,   // 109
		new ExpOperator( 'N', (short)0, (short)1, (short)1, "D", false ) ,   // 110
		new ExpOperator( 'N', (short)0, (short)1, (short)1, "D", false ) ,   // 111
		new ExpOperator( 'N', (short)0, (short)1, (short)1, "D", false ) ,   // 112
		new ExpOperator( 'A', (short)0, (short)1, (short)1, "D", false ) ,   // 113
		new ExpOperator( 'A', (short)0, (short)1, (short)1, "D", false ) ,   // 114
		new ExpOperator( 'A', (short)0, (short)1, (short)1, "N", false ) ,   // 115
		new ExpOperator( 'A', (short)0, (short)1, (short)1, "N", false ) ,   // 116
		new ExpOperator( 'N', (short)0, (short)1, (short)1, "T", false ) ,   // 117
		new ExpOperator( 'N', (short)0, (short)1, (short)1, "T", false ) ,   // 118
		new ExpOperator( 'N', (short)0, (short)1, (short)1, "T", false ) ,   // 119
		new ExpOperator( 'B', (short)0, (short)1, (short)1, "N", false ) ,   // 120
		new ExpOperator( 'N', (short)0, (short)0, (short)0, "", false ) ,   // 121
		null ,   // 122
		null ,   // 123
		null ,   // 124
		null ,   // 125
		null ,   // 126
		null ,   // 127
		null ,   // 128
		null ,   // 129
		null ,   // 130
		null ,   // 131
		null ,   // 132
		null ,   // 133
		null ,   // 134
		null ,   // 135
		null ,   // 136
		new ExpOperator( 'B', (short)0, (short)1, (short)1, "A", false ) ,   // 137
		new ExpOperator( 'A', (short)0, (short)2, (short)2, "AB", false ) ,   // 138
		new ExpOperator( 'A', (short)0, (short)2, (short)2, "AB", false ) ,   // 139
		null ,   // 140
		null ,   // 141
		null ,   // 142
		null ,   // 143
		null ,   // 144
		null ,   // 145
		null ,   // 146
		null ,   // 147
		null ,   // 148
		null ,   // 149
		null ,   // 150
		null ,   // 151
		null ,   // 152
		null ,   // 153
		null ,   // 154
		null ,   // 155
		new ExpOperator( 'D', (short)0, (short)4, (short)4, "DNNN", false ) ,   // 156
		new ExpOperator( 'T', (short)0, (short)4, (short)4, "TNNN", false ) ,   // 157
		new ExpOperator( 'H', (short)0, (short)0, (short)0, "", false ) ,   // 158
		new ExpOperator( 'A', (short)0, (short)1, (short)1, "V", false ) ,   // 159
		new ExpOperator( 'D', (short)0, (short)1, (short)1, "D", false ) ,   // 160
		new ExpOperator( 'D', (short)0, (short)1, (short)1, "D", false ) ,   // 161
		new ExpOperator( 'D', (short)0, (short)1, (short)1, "D", false ) ,   // 162
		new ExpOperator( 'D', (short)0, (short)1, (short)1, "D", false ) ,   // 163
		null ,   // 164
		new ExpOperator( 'N', (short)0, (short)0, (short)0, "", false ) ,   // 165
		new ExpOperator( 'B', (short)0, (short)1, (short)1, "N", false ) ,   // 166
		new ExpOperator( 'B', (short)0, (short)2, (short)2, "BN", false ) ,   // 167
		new ExpOperator( 'B', (short)0, (short)2, (short)2, "V ", false ) ,   // 168
		null ,   // 169
		null ,   // 170
		null ,   // 171
		null ,   // 172
		new ExpOperator( '*', (short)0, (short)0, (short)0, "", false ) ,   // 173
		new ExpOperator( 'A', (short)0, (short)0, (short)0, "", false ) ,   // 174
		new ExpOperator( 'N', (short)0, (short)0, (short)0, "", false ) ,   // 175
		new ExpOperator( 'B', (short)0, (short)0, (short)0, "", false ) ,   // 176
		new ExpOperator( 'D', (short)0, (short)0, (short)0, "", false ) ,   // 177
		new ExpOperator( 'T', (short)0, (short)0, (short)0, "", false ) ,   // 178
		new ExpOperator( 'B', (short)0, (short)1, (short)1, " ", false ) ,   // 179
		new ExpOperator( 'N', (short)0, (short)0, (short)0, "", false ) ,   // 180
		null ,   // 181
		null ,   // 182
		null ,   // 183
		null ,   // 184
		null ,   // 185
		null ,   // 186
		null ,   // 187
		null ,   // 188
		new ExpOperator( 'N', (short)0, (short)0, (short)0, "", false ) ,   // 189
		new ExpOperator( 'N', (short)0, (short)0, (short)0, "", false ) ,   // 190
		new ExpOperator( 'N', (short)0, (short)0, (short)0, "", false ) ,   // 191
		new ExpOperator( 'N', (short)0, (short)0, (short)0, "", false ) ,   // 192
		new ExpOperator( 'B', (short)0, (short)0, (short)0, "", false ) ,   // 193
		new ExpOperator( 'B', (short)0, (short)0, (short)0, "", false ) ,   // 194
		new ExpOperator( 'B', (short)0, (short)0, (short)0, "", false ) ,   // 195
		null ,   // 196
		null ,   // 197
		null ,   // 198
		new ExpOperator( 'A', (short)0, (short)1, (short)1, "U", false ) ,   // 199
		new ExpOperator( 'A', (short)0, (short)0, (short)0, "", true ) ,   // 200
		new ExpOperator( 'N', (short)0, (short)2, (short)2, "NA", true ) ,   // 201
		new ExpOperator( 'N', (short)0, (short)1, (short)1, "N", false ) ,   // 202
		null ,   // 203
		null ,   // 204
		null ,   // 205
		new ExpOperator( 'A', (short)0, (short)0, (short)0, "", false ) ,   // 206
		new ExpOperator( 'B', (short)0, (short)2, (short)2, "AB", false ) ,   // 207
		new ExpOperator( 'B', (short)0, (short)2, (short)2, "AB", false ) ,   // 208
		new ExpOperator( 'B', (short)0, (short)2, (short)2, "AB", false ) ,   // 209
		new ExpOperator( 'O', (short)0, (short)0, (short)0, "", false ) ,   // 210
		null ,   // 211
		new ExpOperator( '*', (short)0, (short)1, (short)1, "A", false ) ,   // 212
		new ExpOperator( 'B', (short)0, (short)2, (short)2, "A ", false ) ,   // 213
		null ,   // 214
		null ,   // 215
		null ,   // 216
		null ,   // 217
		null ,   // 218
		new ExpOperator( '*', (short)0, (short)2, (short)2, "B*", false ) ,   // 219
		null ,   // 220
		null ,   // 221
		null ,   // 222
		null ,   // 223
		null ,   // 224
		null ,   // 225
		null ,   // 226
		null ,   // 227
		null ,   // 228
		null ,   // 229
		null ,   // 230
		null ,   // 231
		null ,   // 232
		null ,   // 233
		null ,   // 234
		new ExpOperator( 'B', (short)0, (short)1, (short)1, "V", false ) ,   // 235
		new ExpOperator( 'N', (short)0, (short)0, (short)0, "", false ) ,   // 236
		new ExpOperator( 'A', (short)0, (short)3, (short)3, "UNU", true ) ,   // 237
		null ,   // 238
		null ,   // 239
		null ,   // 240
		new ExpOperator( 'A', (short)0, (short)2, (short)2, "AN", true ) ,   // 241
		new ExpOperator( 'A', (short)0, (short)1, (short)1, "N", true ) ,   // 242
		new ExpOperator( 'N', (short)0, (short)0, (short)0, "", true ) ,   // 243
		new ExpOperator( 'N', (short)0, (short)2, (short)2, "AN", false ) ,   // 244
		new ExpOperator( 'N', (short)0, (short)2, (short)2, "AN", false ) ,   // 245
		null ,   // 246
		null ,   // 247
		new ExpOperator( 'N', (short)0, (short)2, (short)2, "AN", false ) ,   // 248
		new ExpOperator( 'N', (short)0, (short)2, (short)2, "AN", false ) ,   // 249
		null ,   // 250
		null ,   // 251
		null ,   // 252
		null ,   // 253
		null ,   // 254
		null ,   // 255
		null ,   // 256
		null ,   // 257
		null ,   // 258
		null ,   // 259
		null ,   // 260
		new ExpOperator( 'B', (short)0, (short)1, (short)1, "N", false ) ,   // 261
		null ,   // 262
		new ExpOperator( 'N', (short)0, (short)1, (short)1, "A", false ) ,   // 263
		new ExpOperator( 'A', (short)0, (short)1, (short)1, "N", true ) ,   // 264
		null ,   // 265
		null ,   // 266
		new ExpOperator( 'A', (short)0, (short)1, (short)1, "AAAA", true ) ,   // 267
		null ,   // 268
		null ,   // 269
		null ,   // 270
		null ,   // 271
		new ExpOperator( 'N', (short)0, (short)1, (short)1, "N", true ) ,   // 272
		new ExpOperator( ' ', (short)0, (short)-4, (short)-4, "    ", false ) ,   // 273
		null ,   // 274
		new ExpOperator( 'B', (short)2, (short)2, (short)2, "AA", true ) ,   // 275
		null ,   // 276
		null ,   // 277
		null ,   // 278
		null ,   // 279
		null ,   // 280
		null ,   // 281
		null ,   // 282
		null ,   // 283
		null ,   // 284
		null ,   // 285
		null ,   // 286
		null ,   // 287
		null ,   // 288
		null ,   // 289
		new ExpOperator( 'N', (short)0, (short)0, (short)0, "", false ) ,   // 290
		null ,   // 291
		null ,   // 292
		null ,   // 293
		null ,   // 294
		null ,   // 295
		null ,   // 296
		null ,   // 297
		null ,   // 298
		null ,   // 299
		null ,   // 300
		null ,   // 301
		null ,   // 302
		null ,   // 303
		null ,   // 304
		new ExpOperator( 'A', (short)0, (short)3, (short)3, "UUU", false ) ,   // 305
		new ExpOperator( '*', (short)0, (short)0, (short)0, "", false ) ,   // 306
		new ExpOperator( 'B', (short)0, (short)1, (short)1, " ", false ) ,   // 307
		new ExpOperator( 'N', (short)0, (short)2, (short)2, "NN", false ) ,   // 308
		new ExpOperator( 'A', (short)0, (short)2, (short)2, "NN", false ) ,   // 309
		null ,   // 310
		new ExpOperator( 'N', (short)0, (short)2, (short)2, "UU", false ) ,   // 311
		new ExpOperator( '*', (short)0, (short)1, (short)1, "A", false ) ,   // 312
		new ExpOperator( 'N', (short)0, (short)1, (short)1, "A", false ) ,   // 313
		new ExpOperator( 'A', (short)0, (short)0, (short)0, "", false ) ,   // 314
		null ,   // 315
		null ,   // 316
		null ,   // 317
		null ,   // 318
		null ,   // 319
		null ,   // 320
		null ,   // 321
		null ,   // 322
		null ,   // 323
		null ,   // 324
		null ,   // 325
		null ,   // 326
		null ,   // 327
		null ,   // 328
		null ,   // 329
		null ,   // 330
		null ,   // 331
		null ,   // 332
		null ,   // 333
		null ,   // 334
		null ,   // 335
		null ,   // 336
		null ,   // 337
		null ,   // 338
		null ,   // 339
		new ExpOperator( 'B', (short)0, (short)-2, (short)-2, " U", true ) ,   // 340
		new ExpOperator( 'B', (short)0, (short)0, (short)0, "", false ) ,   // 341
		new ExpOperator( 'A', (short)0, (short)0, (short)0, "", false ) ,   // 342
		null ,   // 343
		null ,   // 344
		new ExpOperator( 'A', (short)0, (short)1, (short)1, "A", false ) ,   // 345
		new ExpOperator( 'A', (short)0, (short)1, (short)1, "A", false ) ,   // 346
		new ExpOperator( 'A', (short)0, (short)1, (short)1, "A", false ) ,   // 347
		new ExpOperator( 'N', (short)0, (short)1, (short)1, "A", false ) ,   // 348
		new ExpOperator( 'A', (short)0, (short)2, (short)2, "AA", false ) ,   // 349
		null ,   // 350
		null ,   // 351
		new ExpOperator( 'A', (short)0, (short)1, (short)1, "A", true ) ,   // 352
		new ExpOperator( 'A', (short)0, (short)1, (short)1, "A", true ) ,   // 353
		new ExpOperator( 'A', (short)0, (short)2, (short)2, "AA", true ) ,   // 354
		new ExpOperator( 'A', (short)0, (short)1, (short)1, "N", false ) ,   // 355
		new ExpOperator( 'A', (short)0, (short)2, (short)2, "AA", true ) ,   // 356
		null ,   // 357
		null ,   // 358
		null ,   // 359
		null ,   // 360
		null ,   // 361
		null ,   // 362
		null ,   // 363
		null ,   // 364
		new ExpOperator( 'B', (short)0, (short)2, (short)2, "AU", false ) ,   // 365
		null ,   // 366
		null ,   // 367
		null ,   // 368
		null ,   // 369
		new ExpOperator( 'B', (short)0, (short)3, (short)3, "ANN", false ) ,   // 370
		null ,   // 371
		null ,   // 372
		null ,   // 373
		null ,   // 374
		new ExpOperator( 'A', (short)0, (short)1, (short)1, "A", false ) ,   // 375
		new ExpOperator( 'U', (short)0, (short)2, (short)2, "UU", false ) ,   // 376
		null ,   // 377
		new ExpOperator( 'B', (short)0, (short)2, (short)2, "AA", false ) ,   // 378
		new ExpOperator( 'B', (short)0, (short)-3, (short)-3, "AAA", false ) ,   // 379
		new ExpOperator( 'N', (short)0, (short)0, (short)0, "", false ) ,   // 380
		new ExpOperator( '*', (short)0, (short)1, (short)1, "N", false ) ,   // 381
		new ExpOperator( 'B', (short)0, (short)-2, (short)-2, "*NA", false ) ,   // 382
		new ExpOperator( 'B', (short)0, (short)2, (short)2, "NA", false ) ,   // 383
		new ExpOperator( 'B', (short)0, (short)-1, (short)-1, "*NA", false ) ,   // 384
		new ExpOperator( '*', (short)0, (short)-1, (short)-1, "*NA", false ) ,   // 385
		null ,   // 386
		null ,   // 387
		null ,   // 388
		null ,   // 389
		null ,   // 390
		null ,   // 391
		null ,   // 392
		null ,   // 393
		null ,   // 394
		null ,   // 395
		null ,   // 396
		null ,   // 397
		null ,   // 398
		null ,   // 399
		null ,   // 400
		null ,   // 401
		null ,   // 402
		new ExpOperator( 'N', (short)0, (short)0, (short)0, "", false ) ,   // 403
		null ,   // 404
		null ,   // 405
		null ,   // 406
		null ,   // 407
		null ,   // 408
		null ,   // 409
		null ,   // 410
		null ,   // 411
		null ,   // 412
		null ,   // 413
		null ,   // 414
		new ExpOperator( 'N', (short)0, (short)0, (short)0, "", false ) ,   // 415
		new ExpOperator( 'N', (short)0, (short)0, (short)0, "", false ) ,   // 416
		null ,   // 417
		null ,   // 418
		new ExpOperator( '*', (short)0, (short)2, (short)2, "ON", false ) ,   // 419
		new ExpOperator( 'B', (short)0, (short)3, (short)3, "VN ", false ) ,   // 420
		new ExpOperator( 'N', (short)0, (short)1, (short)1, "O", false ) ,   // 421
		new ExpOperator( 'A', (short)0, (short)1, (short)1, "O", false ) ,   // 422
		null ,   // 423
		null ,   // 424
		null ,   // 425
		null ,   // 426
		null ,   // 427
		null ,   // 428
		null ,   // 429
		null ,   // 430
		null ,   // 431
		null ,   // 432
		null ,   // 433
		null ,   // 434
		null ,   // 435
		null ,   // 436
		null ,   // 437
		null ,   // 438
		null ,   // 439
		null ,   // 440
		null ,   // 441
		null ,   // 442
		null ,   // 443
		new ExpOperator( 'N', (short)0, (short)1, (short)1, "O", false ) ,   // 444
		null ,   // 445
		null ,   // 446
		null ,   // 447
		null ,   // 448
		null ,   // 449
		new ExpOperator( 'N', (short)0, (short)3, (short)3, "UUU", false ) ,   // 450
		new ExpOperator( 'N', (short)0, (short)0, (short)0, "", false ) ,   // 451
		new ExpOperator( 'T', (short)0, (short)2, (short)2, "UU", true ) ,   // 452
		new ExpOperator( 'A', (short)0, (short)2, (short)2, "NU", true ) ,   // 453
		null ,   // 454
		null ,   // 455
		null ,   // 456
		null ,   // 457
		null ,   // 458
		new ExpOperator( 'B', (short)0, (short)1, (short)1, " ", false ) ,   // 459
		null ,   // 460
		null ,   // 461
		null ,   // 462
		null ,   // 463
		new ExpOperator( 'B', (short)0, (short)-2, (short)-2, "  ", true ) ,   // 464
		null ,   // 465
		null ,   // 466
		new ExpOperator( 'B', (short)0, (short)0, (short)0, "", false ) ,   // 467
		null ,   // 468
		null ,   // 469
		null ,   // 470
		null ,   // 471
		null ,   // 472
		null ,   // 473
		new ExpOperator( 'N', (short)0, (short)2, (short)2, "NN", true ) ,   // 474
		new ExpOperator( 'B', (short)0, (short)1, (short)1, "U", true ) ,   // 475
		new ExpOperator( 'A', (short)0, (short)0, (short)0, "", true ) ,   // 476
		new ExpOperator( 'N', (short)0, (short)0, (short)0, "", true ) ,   // 477
		null ,   // 478
		null ,   // 479
		null ,   // 480
		null ,   // 481
		null ,   // 482
		null ,   // 483
		null ,   // 484
		null ,   // 485
		null ,   // 486
		null ,   // 487
		null ,   // 488
		null ,   // 489
		null ,   // 490
		null ,   // 491
		null ,   // 492
		new ExpOperator( 'U', (short)0, (short)0, (short)0, "", false ) ,   // 493
		new ExpOperator( 'B', (short)0, (short)2, (short)2, "NA", false ) ,   // 494
		null ,   // 495
		null ,   // 496
		new ExpOperator( 'N', (short)0, (short)0, (short)0, "", false ) ,   // 497
		new ExpOperator( ' ', (short)0, (short)-16, (short)-16, "               ", false ) ,   // 498
		new ExpOperator( 'N', (short)0, (short)1, (short)1, "N", false ) ,   // 499
		null ,   // 500
		null ,   // 501
		null ,   // 502
		null ,   // 503
		null ,   // 504
		null ,   // 505
		null ,   // 506
		new ExpOperator( 'A', (short)0, (short)1, (short)1, "N", false ) ,   // 507
		new ExpOperator( 'N', (short)0, (short)1, (short)1, "U", false ) ,   // 508
		new ExpOperator( 'U', (short)0, (short)2, (short)2, "AN", false ) ,   // 509
		new ExpOperator( 'A', (short)0, (short)2, (short)2, "UN", false ) ,   // 510
		new ExpOperator( 'B', (short)0, (short)8, (short)8, "VVNNNNNN", false ) ,   // 511
		new ExpOperator( 'B', (short)0, (short)6, (short)6, "DTDTVV", false ) ,   // 512
		new ExpOperator( 'B', (short)0, (short)1, (short)1, "N", false ) ,   // 513
		new ExpOperator( 'A', (short)0, (short)1, (short)1, "N", false ) ,   // 514
		null ,   // 515
		null ,   // 516
		new ExpOperator( 'N', (short)0, (short)1, (short)1, "N", false ) ,   // 517
		null ,   // 518
		null ,   // 519
		new ExpOperator( 'B', (short)0, (short)1, (short)1, "U", false ) ,   // 520
		new ExpOperator( 'N', (short)0, (short)2, (short)2, "AB", false ) ,   // 521
		null ,   // 522
		null ,   // 523
		null ,   // 524
		null ,   // 525
		null ,   // 526
		null ,   // 527
		null ,   // 528
		null ,   // 529
		null ,   // 530
		null ,   // 531
		null ,   // 532
		null ,   // 533
		null ,   // 534
		null ,   // 535
		null ,   // 536
		null ,   // 537
		null ,   // 538
		null ,   // 539
		null ,   // 540
		new ExpOperator( 'N', (short)0, (short)1, (short)1, "N", false ) ,   // 541
		new ExpOperator( 'N', (short)0, (short)1, (short)1, "N", false ) ,   // 542
		new ExpOperator( 'S', (short)0, (short)0, (short)0, "", false ) ,   // 543
		new ExpOperator( 'B', (short)0, (short)1, (short)1, "A", false ) ,   // 544
		new ExpOperator( 'A', (short)0, (short)1, (short)1, "N", false ) ,   // 545
		new ExpOperator( 'A', (short)0, (short)1, (short)1, "N", false ) ,   // 546
		null ,   // 547
		null ,   // 548
		null ,   // 549
		null ,   // 550
		new ExpOperator( 'A', (short)0, (short)-2, (short)-2, "UU", false ) ,   // 551
		null ,   // 552
		new ExpOperator( 'O', (short)0, (short)1, (short)1, "A", false ) ,   // 553
		new ExpOperator( 'B', (short)0, (short)2, (short)2, "OA", false ) ,   // 554
		new ExpOperator( 'B', (short)0, (short)2, (short)2, "AA", false ) ,   // 555
		new ExpOperator( 'B', (short)0, (short)1, (short)1, "A", false ) ,   // 556
		new ExpOperator( 'B', (short)0, (short)1, (short)1, "A", false ) ,   // 557
		new ExpOperator( 'O', (short)0, (short)3, (short)3, "AAB", false ) ,   // 558
		new ExpOperator( 'B', (short)0, (short)2, (short)2, "AA", false ) ,   // 559
		new ExpOperator( 'N', (short)0, (short)1, (short)1, "A", false ) ,   // 560
		new ExpOperator( 'A', (short)0, (short)1, (short)1, "A", false ) ,   // 561
		new ExpOperator( 'B', (short)0, (short)2, (short)2, "AA", false ) ,   // 562
		new ExpOperator( 'B', (short)0, (short)1, (short)1, "N", false ) ,   // 563
		new ExpOperator( 'B', (short)0, (short)2, (short)2, "AA", false ) ,   // 564
		new ExpOperator( 'A', (short)0, (short)1, (short)1, "A", false ) ,   // 565
		new ExpOperator( 'B', (short)0, (short)-3, (short)-3, "AABU", false ) ,   // 566
		new ExpOperator( 'A', (short)0, (short)0, (short)0, "", false ) ,   // 567
		new ExpOperator( 'N', (short)0, (short)2, (short)2, "AN", false ) ,   // 568
		new ExpOperator( 'N', (short)0, (short)2, (short)2, "AN", false ) ,   // 569
		new ExpOperator( 'A', (short)0, (short)1, (short)1, "U", false ) ,   // 570
		null ,   // 571
		null ,   // 572
		new ExpOperator( 'A', (short)0, (short)2, (short)2, "AN", false ) ,   // 573
		new ExpOperator( 'A', (short)0, (short)5, (short)5, "AAABB", true ) ,   // 574
		new ExpOperator( 'A', (short)0, (short)5, (short)5, "AAAAB", true ) ,   // 575
		new ExpOperator( 'A', (short)0, (short)3, (short)3, "AAB", false ) ,   // 576
		null ,   // 577
		null ,   // 578
		new ExpOperator( 'B', (short)0, (short)4, (short)4, "UUUB", true ) ,   // 579
		null ,   // 580
		null ,   // 581
		null ,   // 582
		null ,   // 583
		null ,   // 584
		null ,   // 585
		null ,   // 586
		null ,   // 587
		null ,   // 588
		null ,   // 589
		null ,   // 590
		null ,   // 591
		null ,   // 592
		null ,   // 593
		null ,   // 594
		new ExpOperator( 'B', (short)0, (short)0, (short)0, "", true ) ,   // 595
		new ExpOperator( 'A', (short)0, (short)0, (short)0, "", true ) ,   // 596
		new ExpOperator( ' ', (short)0, (short)3, (short)3, "ENA", false ) ,   // 597
		new ExpOperator( ' ', (short)0, (short)3, (short)3, "ENA", false ) ,   // 598
		new ExpOperator( ' ', (short)0, (short)-3, (short)-3, "ENA", false ) ,   // 599
		new ExpOperator( ' ', (short)0, (short)-3, (short)-3, "ENA", false ) ,   // 600
		new ExpOperator( ' ', (short)0, (short)-2, (short)-2, "EN", false ) ,   // 601
		new ExpOperator( ' ', (short)0, (short)-2, (short)-2, "EN", false ) ,   // 602
		new ExpOperator( ' ', (short)0, (short)-2, (short)-2, "EN", false ) ,   // 603
		new ExpOperator( ' ', (short)0, (short)-3, (short)-3, "NE ", false ) ,   // 604
		new ExpOperator( ' ', (short)0, (short)3, (short)3, "ENA", false ) ,   // 605
		new ExpOperator( ' ', (short)0, (short)3, (short)3, "ENA", false ) ,   // 606
		new ExpOperator( ' ', (short)0, (short)2, (short)2, "EA", false ) ,   // 607
		new ExpOperator( ' ', (short)0, (short)2, (short)2, "EE", false ) ,   // 608
		new ExpOperator( ' ', (short)0, (short)1, (short)1, " ", false ) ,   // 609
		new ExpOperator( ' ', (short)0, (short)2, (short)2, "  ", false ) ,   // 610
		new ExpOperator( ' ', (short)0, (short)2, (short)2, "NA", false ) ,   // 611
		new ExpOperator( ' ', (short)0, (short)0, (short)0, "", false ) ,   // 612
		new ExpOperator( ' ', (short)0, (short)0, (short)0, "", false ) ,   // 613
		new ExpOperator( 'A', (short)0, (short)1, (short)1, "N", false ) ,   // 614
		null ,   // 615
		new ExpOperator( 'A', (short)0, (short)1, (short)1, "A", false ) ,   // 616
		new ExpOperator( 'N', (short)0, (short)2, (short)2, "AA", false ) ,   // 617
		new ExpOperator( 'B', (short)0, (short)-2, (short)-2, "V  ", false ) ,   // 618
		new ExpOperator( 'B', (short)0, (short)1, (short)1, "N", false ) ,   // 619
		new ExpOperator( 'B', (short)0, (short)-2, (short)-2, "V  ", false ) ,   // 620
		new ExpOperator( 'B', (short)0, (short)1, (short)1, "N", false ) ,   // 621
		new ExpOperator( 'B', (short)0, (short)2, (short)2, "VB", false ) ,   // 622
		new ExpOperator( 'B', (short)0, (short)1, (short)1, "N", false ) ,   // 623
		new ExpOperator( 'N', (short)0, (short)1, (short)1, "N", false ) ,   // 624
		null ,   // 625
		null ,   // 626
		null ,   // 627
		null ,   // 628
		null ,   // 629
		null ,   // 630
		null ,   // 631
		new ExpOperator( 'N', (short)0, (short)0, (short)0, "", false ) ,   // 632
		null ,   // 633
		new ExpOperator( 'B', (short)0, (short)2, (short)2, "A ", false ) ,   // 634
		new ExpOperator( 'D', (short)0, (short)0, (short)0, "", false ) ,   // 635
		new ExpOperator( 'T', (short)0, (short)0, (short)0, "", false ) ,   // 636
		new ExpOperator( 'N', (short)0, (short)0, (short)0, "", false ) ,   // 637
		new ExpOperator( 'B', (short)0, (short)1, (short)1, "A", false ) ,   // 638
		new ExpOperator( 'B', (short)0, (short)5, (short)5, "NANAA", false ) ,   // 639
		new ExpOperator( 'B', (short)0, (short)2, (short)2, "NA", false ) ,   // 640
		null ,   // 641
		null ,   // 642
		null ,   // 643
		null ,   // 644
		null ,   // 645
		null ,   // 646
		new ExpOperator( '*', (short)0, (short)-2, (short)-2, "AA", false ) ,   // 647
		null ,   // 648
		new ExpOperator( 'U', (short)0, (short)1, (short)1, "V", false ) ,   // 649
		null ,   // 650
		null ,   // 651
		new ExpOperator( 'N', (short)0, (short)1, (short)1, "V", false ) ,   // 652
		new ExpOperator( 'U', (short)0, (short)1, (short)1, "N", false ) ,   // 653
		new ExpOperator( 'U', (short)0, (short)1, (short)1, "N", false ) ,   // 654
		new ExpOperator( 'B', (short)0, (short)-2, (short)-2, "AU", false ) ,   // 655
		null ,   // 656
		null ,   // 657
		null ,   // 658
		null ,   // 659
		null ,   // 660
		new ExpOperator( 'B', (short)0, (short)3, (short)3, "NAA", false ) ,   // 661
		new ExpOperator( 'B', (short)0, (short)9, (short)9, "NANNNBBBB", false ) ,   // 662
		null ,   // 663
		null ,   // 664
		null ,   // 665
		null ,   // 666
		new ExpOperator( 'S', (short)0, (short)5, (short)5, "NNNNB", false )        // 667

};

}
