/*
 * Holds integer ids for XML resources: six static final int constants sharing the 0x7f11 high
 * half, numbered 0x0000 to 0x0005 in declaration order.
 */
package com.vivo.safecenter;

public final class R$xml {
  public static final int network_config = 0x7f110000;

  public static final int torviria_vbadage_drawable_default_rom13_5 = 0x7f110001;

  public static final int torviria_vbadage_drawable_type_icon_num_16dp_rom13_5 = 0x7f110002;

  public static final int torviria_vbadage_drawable_type_icon_num_18dp_rom13_5 = 0x7f110003;

  public static final int torviria_vbadage_drawable_type_important_rom13_5 = 0x7f110004;

  public static final int torviria_vbadage_drawable_type_normal_rom13_5 = 0x7f110005;

  private R$xml() {}
}
