package com.sytelor.aibeipay;

public class R {
	
	public static class style{
        public static int AppTheme = 0x7f050001;
        public static int AppBaseTheme = 0x7f050000;
	}
	public static class id {
		public static int webView = 0x7f060000;
	}

	public static class layout {
		public static int myviewforweb = 0x7f030000;
	}

	public static class string {
		public static int app_name = 0x7f040000;
		public static int textOne = 0x7f040001;
	}

	public static class drawable {
		public static int ic_launcher = 0x7f020000;
	}

    public static class attr{
    }
    
}
