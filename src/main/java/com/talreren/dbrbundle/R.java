package com.talreren.dbrbundle;

public final class R {


  private R() {}

  public static final class id {

    public static int camera_view = 2131230806;

    public static int iv_back = 2131230888;

    public static int main = 2131230896;


    private id() {}

  }

  public static final class layout {

    public static int activity_scanner_barcode = 2131427356;


    private layout() {}

  }

  public static final class drawable {

    public static int icon_close = 2131165331;


    private drawable() {}

  }
}
